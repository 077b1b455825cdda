/*
 * Holds a user entry filled by Gson, with id, username, follow state, user type and photo URL. The
 * id is what GPlant.getUserPlantTypeSuggestion compares against. Setters for id, username and
 * follow state let callers change an entry after parsing, for example after following someone.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as listed in search results, followers and suggestions.
 */
public class GSRUser implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String username;
    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("is_following")
    private boolean isFollowing;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getUserType() {
        return userType;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }
}
