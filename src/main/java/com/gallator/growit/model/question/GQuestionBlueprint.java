/*
 * Request body for creating a question: the constructor sets category, description and context,
 * and setters add an image, location and video before Gson serializes it. The class has no
 * getters, so its values are read only through serialization.
 */
package com.gallator.growit.model.question;

import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.gallator.growit.model.VideoAttributes;

import java.io.Serializable;

public class GQuestionBlueprint implements Serializable {
    @SerializedName("category")
    private String category;

    @SerializedName("context")
    private String context;

    /**
     * Held as a JsonPrimitive so the caller picks the JSON primitive form written under
     * original_image.
     */
    @SerializedName("original_image")
    private JsonPrimitive image;

    @SerializedName("description")
    private String description;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("video_attributes")
    private VideoAttributes videoAttributes;

    /**
     * Integer rather than int so it stays null until a video id is set.
     */
    @SerializedName("video_id")
    private Integer videoId;

    public GQuestionBlueprint(String category, String description, String context) {
        this.category = category;
        this.description = description;
        this.context = context;
    }

    public void setImage(JsonPrimitive image) {
        this.image = image;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setVideoAttributes(VideoAttributes videoAttributes) {
        this.videoAttributes = videoAttributes;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }
}
