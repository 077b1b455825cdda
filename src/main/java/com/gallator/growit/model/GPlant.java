/*
 * Holds one plant's fields as Gson fills them from JSON, including its plant type, colors and the
 * type suggestions other users made. getUserPlantTypeSuggestion scans those suggestions for one
 * that a given user took part in. userSuggestions tells whether there are any suggestions at all.
 * The plant type is the only field with a setter, so it is the only one changed after parsing.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One plant of a photo or video card as read from JSON.
 */
public class GPlant implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("plant_name")
    private String plantName;
    @SerializedName("variety")
    private String variety;
    /**
     * Filled through the SerializedName values on Status; a string matching none of them leaves
     * the field null.
     */
    @SerializedName("status")
    private Status status;
    @SerializedName("plant_type")
    private PlantType plantType;
    @SerializedName("colors")
    private List<Color> colors;
    @SerializedName("plant_type_suggestions")
    private List<GPlantTypeSuggestion> plantTypeSuggestions;

    public String getId() {
        return id;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getVariety() {
        return variety;
    }

    public Status getStatus() {
        return status;
    }

    public PlantType getPlantType() {
        return plantType;
    }

    public void setPlantType(PlantType plantType) {
        this.plantType = plantType;
    }

    public List<Color> getColors() {
        return colors;
    }

    public List<GPlantTypeSuggestion> getPlantTypeSuggestions() {
        return plantTypeSuggestions;
    }

    /**
     * The first suggestion among whose users the given user id appears, or null.
     */
    public GPlantTypeSuggestion getUserPlantTypeSuggestion(String userId) {
        // A missing list means no suggestions, so null is returned without iterating.
        if (plantTypeSuggestions == null) {
            return null;
        }
        for (GPlantTypeSuggestion suggestion : plantTypeSuggestions) {
            // Suggestions without a user list are skipped rather than failing.
            if (suggestion.getUsers() == null) {
                continue;
            }
            for (GSRUser user : suggestion.getUsers()) {
                // Users with a null id never match. With suggestions A (users "5", "7") and B
                // (user "7"), id "7" returns A, because it is the first hit.
                if (user.getId() != null && user.getId().equals(userId)) {
                    return suggestion;
                }
            }
        }
        return null;
    }

    /**
     * Whether this plant has any suggestions to show.
     */
    public boolean userSuggestions() {
        // False both when the key is absent from the JSON and when it holds an empty list.
        return plantTypeSuggestions != null && !plantTypeSuggestions.isEmpty();
    }

    public enum Status {
        @SerializedName("pending")
        PENDING,
        @SerializedName("verified")
        VERIFIED,
        @SerializedName("needs_identification")
        NEEDS_IDENTIFICATION
    }
}
