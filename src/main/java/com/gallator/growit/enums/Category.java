/*
 * Question categories, each carrying a display name, an index and a short id. @SerializedName
 * makes Gson read and write the display name in JSON. Each index equals the constant's declaration
 * order (0–9). findById scans all constants for a matching id.
 */
package com.gallator.growit.enums;

import com.google.gson.annotations.SerializedName;

public enum Category {
    @SerializedName("Soil")
    SOIL("Soil", 0, "soil"),

    @SerializedName("Lawn")
    LAWN("Lawn", 1, "lawn"),

    @SerializedName("Plant Care")
    PLANT_CARE("Plant Care", 2, "plant_care"),

    @SerializedName("Design")
    DESIGN("Design", 3, "design"),

    @SerializedName("Pests")
    PESTS("Pests", 4, "pests"),

    @SerializedName("What's wrong with my plant?")
    WRONG("What's wrong with my plant?", 5, "wrong"),

    @SerializedName("Fertilizer")
    FERTILIZER("Fertilizer", 6, "fertilizer"),

    @SerializedName("Is this a weed?")
    WEED("Is this a weed?", 7, "weed"),


    @SerializedName("Other")
    OTHER("Other", 8, "other"),

    @SerializedName("Plant Identification")
    HELP_ID("Plant Identification", 9, "plant_hmid");

    private String mName;
    private int mIndex;
    private String mId;

    Category(String name, int index, String id) {
        mName = name;
        mIndex = index;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    /**
     * Linear search over values(). It returns null for an unknown or null id, because
     * getId().equals(null) is false.
     */
    public static Category findById(String id) {
        for (Category category : values()) {
            if (category.getId().equals(id)) {
                return category;
            }
        }
        return null;
    }
}
