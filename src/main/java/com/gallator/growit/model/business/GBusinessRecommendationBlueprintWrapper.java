/*
 * Wraps a business recommendation so that Gson nests it under the JSON key
 * "business_recommendation", producing an object of the form {"business_recommendation":
 * {"business_id": n}}.
 */
package com.gallator.growit.model.business;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GBusinessRecommendationBlueprintWrapper implements Serializable {
    @SerializedName("business_recommendation")
    GBusinessRecommendationBlueprint businessRecommendationBlueprint;

    public GBusinessRecommendationBlueprintWrapper(GBusinessRecommendationBlueprint businessRecommendationBlueprint) {
        this.businessRecommendationBlueprint = businessRecommendationBlueprint;
    }

}
