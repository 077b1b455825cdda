/*
 * Holds a plant type and its care details as Gson fills them from JSON. Apart from the id and
 * names, every care field is free text kept exactly as sent, and traits is a list of GTraits.
 * create builds an instance with only the id and the three names. The care fields and trait list
 * then stay null, so a type known only by id and names can stand where a PlantType is expected.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A plant type with its care information as read from JSON.
 */
public class PlantType implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("altname")
    private String altName;
    @SerializedName("fullname")
    private String fullName;
    @SerializedName("light")
    private String light;
    @SerializedName("hardiness")
    private String hardiness;
    @SerializedName("hardiness_zone")
    private String hardinessZone;
    @SerializedName("plant_feature")
    private String plantFeature;
    @SerializedName("basic_care")
    private String basicCare;
    @SerializedName("basic_water")
    private String basicWater;
    @SerializedName("basic_feed")
    private String basicFeed;
    @SerializedName("basic_soil")
    private String basicSoil;
    /**
     * Null when the JSON has no traits key, not an empty list.
     */
    @SerializedName("traits")
    private List<GTraits> traits;
    @SerializedName("bloom_time")
    private String bloomTime;
    @SerializedName("height")
    private String height;
    @SerializedName("space_range")
    private String spaceRange;
    @SerializedName("features")
    private String features;
    @SerializedName("plant_uses")
    private String plantUses;
    @SerializedName("planting_instructions")
    private String plantingInstructions;
    @SerializedName("watering_instructions")
    private String wateringInstructions;
    @SerializedName("pruning_instructions")
    private String pruningInstructions;
    @SerializedName("fertilizing_instructions")
    private String fertilizingInstructions;

    /**
     * Sets fields directly, since the class has no setters. Fields not passed stay null, so
     * create("3", "Rose", null, "Rose").getLight() returns null.
     */
    public static PlantType create(String id, String name, String altName, String fullName) {
        PlantType plantType = new PlantType();
        plantType.id = id;
        plantType.name = name;
        plantType.altName = altName;
        plantType.fullName = fullName;
        return plantType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAltName() {
        return altName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLight() {
        return light;
    }

    public String getHardiness() {
        return hardiness;
    }

    public String getHardinessZone() {
        return hardinessZone;
    }

    public String getPlantFeature() {
        return plantFeature;
    }

    public String getBasicCare() {
        return basicCare;
    }

    public String getBasicWater() {
        return basicWater;
    }

    public String getBasicFeed() {
        return basicFeed;
    }

    public String getBasicSoil() {
        return basicSoil;
    }

    public List<GTraits> getTraits() {
        return traits;
    }

    /**
     * Bloom time, height and space range are kept as raw strings, so no units or ranges are parsed
     * here.
     */
    public String getBloomTime() {
        return bloomTime;
    }

    public String getHeight() {
        return height;
    }

    public String getSpaceRange() {
        return spaceRange;
    }

    public String getFeatures() {
        return features;
    }

    public String getPlantUses() {
        return plantUses;
    }

    public String getPlantingInstructions() {
        return plantingInstructions;
    }

    public String getWateringInstructions() {
        return wateringInstructions;
    }

    public String getPruningInstructions() {
        return pruningInstructions;
    }

    public String getFertilizingInstructions() {
        return fertilizingInstructions;
    }
}
