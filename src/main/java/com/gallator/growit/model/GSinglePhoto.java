/*
 * Wraps a single photo response: an optional message plus the photo, decoded as a PlantCard from
 * the photo key and reached through the public field.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GSinglePhoto implements Serializable {
    @SerializedName("message")
    private String message;

    @SerializedName("photo")
    public PlantCard photo;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
