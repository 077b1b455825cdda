/*
 * Pairs one GPlantTypeSuggestion with a server message. The constructor builds the inner
 * suggestion from the plant and type ids, while Gson fills both fields from a
 * plant_type_suggestion answer.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GPlantTypeSuggestionWrapper implements Serializable {

    @SerializedName("message")
    private String message;
    @SerializedName("plant_type_suggestion")
    private GPlantTypeSuggestion gPlantTypeSuggestion;

    public GPlantTypeSuggestionWrapper(int plantId, int plantTypeId) {
        this.gPlantTypeSuggestion = new GPlantTypeSuggestion(plantId, plantTypeId);
    }

    public String getMessage() {
        return message;
    }

    public GPlantTypeSuggestion getPlantTypeSuggestion() {
        return gPlantTypeSuggestion;
    }
}
