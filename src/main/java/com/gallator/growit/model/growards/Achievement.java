package com.gallator.growit.model.growards;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One groward of a profile: its type, name and level, and the progress count towards the target.
 */
public class Achievement implements Serializable {
    @SerializedName("groward_type_id")
    @Json(name = "groward_type_id")
    private int growardTypeId;
    @SerializedName("name")
    private String name;
    @SerializedName("level")
    private int level;
    @SerializedName("target")
    private int target;
    @SerializedName("count")
    private int count;

    public int getGrowardTypeId() {
        return growardTypeId;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getTarget() {
        return target;
    }

    public int getCount() {
        return count;
    }
}
