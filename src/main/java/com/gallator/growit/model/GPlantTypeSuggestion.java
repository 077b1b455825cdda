/*
 * A suggestion that a plant belongs to a plant type. It is either parsed by Gson together with the
 * users tied to it, or built on the client from the plant and type ids. removeUser drops the first
 * user whose id matches. shallowCopyPlantTypeSuggestion returns a new instance that keeps only the
 * ids and the type name.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GPlantTypeSuggestion implements Serializable {
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("id")
    private String id;
    @SerializedName("plant_id")
    private int plantId;
    @SerializedName("plant_type_id")
    private int plantTypeId;
    @SerializedName("plant_type_name")
    private String plantTypeName;
    @SerializedName("plant_type_suggestion_id")
    private int plantTypeSuggestionId;
    @SerializedName("users")
    private List<GSRUser> users;

    /**
     * Only the two ids are set here; users stays null until Gson or setUsers fills it, and
     * removeUser needs it to be non-null.
     */
    public GPlantTypeSuggestion(int plantId, int plantTypeId) {
        this.plantId = plantId;
        this.plantTypeId = plantTypeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public int getPlantId() {
        return plantId;
    }

    public int getPlantTypeId() {
        return plantTypeId;
    }

    public String getPlantTypeName() {
        return plantTypeName;
    }

    public int getPlantTypeSuggestionId() {
        return plantTypeSuggestionId;
    }

    public List<GSRUser> getUsers() {
        return users;
    }

    /**
     * Removes the user with the matching id from the array.
     *
     * @param userId - id of the user to remove
     */
    public void removeUser(String userId) {
        int matchingUserIndex = -1;
        // Stops at the first match, so with duplicate ids only one entry is removed, and no match
        // leaves the list unchanged. Each user's getId() must be non-null, since equals is called
        // on it.
        for (int i = 0; i < users.size(); ++i) {
            if (users.get(i).getId().equals(userId)) {
                matchingUserIndex = i;
                break;
            }
        }
        if (matchingUserIndex > -1) {
            // Passing an int selects List.remove(int index) rather than remove(Object), so exactly
            // the entry found above is removed.
            users.remove(matchingUserIndex);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsers(List<GSRUser> users) {
        this.users = users;
    }

    /**
     * The copy keeps plantId, plantTypeId, id and plantTypeName; users, createdAt and
     * plantTypeSuggestionId stay unset, so it shares no user list with the original.
     */
    public GPlantTypeSuggestion shallowCopyPlantTypeSuggestion() {
        GPlantTypeSuggestion copy = new GPlantTypeSuggestion(plantId, plantTypeId);
        copy.id = id;
        copy.plantTypeName = plantTypeName;
        return copy;
    }
}
