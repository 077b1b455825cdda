/*
 * Holds one business from a search result as a serializable bean. Gson fills the private fields
 * from the JSON keys in the annotations, and the getters and setters only read and write those
 * fields.
 */
package com.gallator.growit.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GSRBusiness implements Serializable {

    /**
     * The distance stays the string received under "distance_from"; nothing parses it here.
     */
    @SerializedName("distance_from")
    private String distanceFrom;

    /**
     * The business id is read from the "user_id" key.
     */
    @SerializedName("user_id")
    private String id;

    /**
     * Gson leaves this primitive false when "is_following" is absent.
     */
    @SerializedName("is_following")
    private boolean isFollowing;

    @SerializedName("name")
    private String name;

    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;

    public String getDistanceFrom() {
        return distanceFrom;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setDistanceFrom(String distanceFrom) {
        this.distanceFrom = distanceFrom;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }
}
