/*
 * Serializable plant-name suggestion with a common and a scientific name.
 */
package com.gallator.growit.ionapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuggestedPlantName implements Serializable {
    /**
     * The serialized names map these fields to the JSON keys common_name and scientific_name,
     * whatever the Java field names are.
     */
    @SerializedName("common_name")
    private String mCommonName;
    @SerializedName("scientific_name")
    private String mScientificName;

    public SuggestedPlantName(String commonName, String scientificName) {
        mCommonName = commonName;
        mScientificName = scientificName;
    }

    public String getCommonName() {
        return mCommonName;
    }

    public String getScientificName() {
        return mScientificName;
    }

    public void setCommonName(String commonName) {
        mCommonName = commonName;
    }

    public void setScientificName(String scientificName) {
        mScientificName = scientificName;
    }
}
