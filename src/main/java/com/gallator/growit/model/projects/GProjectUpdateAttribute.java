/*
 * Request body for a project update: text plus an image held as a Gson JsonPrimitive; the
 * one-argument constructor leaves image null.
 */
package com.gallator.growit.model.projects;

import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GProjectUpdateAttribute implements Serializable {

    @SerializedName("text")
    private String text;

    @SerializedName("original_image")
    private JsonPrimitive image;

    public GProjectUpdateAttribute(String text) {
        this.text = text;
    }

    public GProjectUpdateAttribute(String text, JsonPrimitive image) {
        this.text = text;
        this.image = image;
    }
}
