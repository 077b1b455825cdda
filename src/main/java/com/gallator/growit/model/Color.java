package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A plant color: the server's color id and its display name.
 */
public class Color implements Serializable {
    @SerializedName("id")
    private int colorId;
    @SerializedName("name")
    private String name;

    public Color(int colorId, String name) {
        this.colorId = colorId;
        this.name = name;
    }

    public int getColorId() {
        return colorId;
    }

    public String getName() {
        return name;
    }
}
