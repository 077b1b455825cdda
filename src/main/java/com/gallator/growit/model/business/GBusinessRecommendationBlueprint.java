/*
 * Holds the business id that Gson writes under the JSON key "business_id" when a recommendation is
 * sent.
 */
package com.gallator.growit.model.business;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GBusinessRecommendationBlueprint implements Serializable {
    @SerializedName("business_id")
    private int id;

    public GBusinessRecommendationBlueprint(int id) {
        this.id = id;
    }
}
