package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these public fields directly. A missing "following" key leaves it false, and missing
 * lists or arrays stay null.
 */
public class GPhotoCollection implements Serializable {
    @SerializedName("message")
    public String message;
    @SerializedName("photos")
    public List<PlantCard> photos;
    @SerializedName("grower_types")
    public String[] grower_types;
    @SerializedName("following")
    public boolean following;

    /**
     * Returns the photo collection response message
     * @return String photo collection response message
     */
    public String getMessage() {
        return message;
    }
}
