/*
 * Describes the plant shown in a photo: its type, colors, variety and two flags. LocationPhoto
 * treats a null plant type as needing identification.
 */
package com.gallator.growit.model;

import java.io.Serializable;
import java.util.List;

public class Plant implements Serializable {
    private PlantType plantType;
    private List<Color> colors;
    private String mVariety;
    /**
     * The constructor always overwrites this initial false.
     */
    private boolean parent = false;
    /**
     * Stays false until setTaggedPlant is called, because the constructor does not take it.
     */
    private boolean mTaggedPlant;

    /**
     * Stores the colors list by reference and accepts a null plantType.
     */
    public Plant(PlantType plantType, List<Color> colors, String variety, boolean parent) {
        this.plantType = plantType;
        this.colors = colors;
        mVariety = variety;
        this.parent = parent;
    }

    public List<Color> getColors() {
        return colors;
    }

    public PlantType getPlantType() {
        return plantType;
    }

    public String getVariety() {
        return mVariety;
    }

    public void setVariety(String variety) {
        mVariety = variety;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public boolean isTaggedPlant() {
        return mTaggedPlant;
    }

    public void setTaggedPlant(boolean taggedPlant) {
        mTaggedPlant = taggedPlant;
    }
}
