/*
 * Holds one trait's name as Gson reads it; PlantType keeps a list of these.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GTraits implements Serializable {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
