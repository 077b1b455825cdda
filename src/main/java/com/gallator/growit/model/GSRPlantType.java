/*
 * Carries a plant type's id, its three name forms and a photo URL as Gson reads them from a search
 * result. The fields have no setters, so they are set only through deserialization or reflection.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A plant type as listed in search results.
 */
public class GSRPlantType implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("altname")
    private String altname;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("photo_url")
    private String photoUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAltname() {
        return altname;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
