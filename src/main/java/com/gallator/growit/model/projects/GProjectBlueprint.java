/*
 * Request body for creating or editing a project, filled from a GProject and then changed through
 * its setters. Gson writes the six annotated fields under their JSON keys, while getId gives the
 * caller the transient id.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Outgoing project body. The id is not sent; it only builds the request URL.
 */
public class GProjectBlueprint implements Serializable {
    /**
     * Stays 0 when the constructor gets a null project or one whose id is null.
     */
    private transient int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("public")
    private boolean isPublic;
    @SerializedName("location_name")
    private String locationName;
    @SerializedName("latitude")
    private float latitude;
    @SerializedName("longitude")
    private float longitude;

    /**
     * Starts from the given project's values, or empty when it is null.
     */
    public GProjectBlueprint(GProject project) {
        if (project != null) {
            // getId returns a boxed Integer; checking it first avoids the NullPointerException
            // that unboxing null into the int field would throw.
            if (project.getId() != null) {
                id = project.getId();
            }
            name = project.getName();
            description = project.getDescription();
            isPublic = project.isPublic();
            locationName = project.getLocationName();
            // Coordinates are copied as they are, so a project without a location carries 0 and 0.
            latitude = project.getLatitude();
            longitude = project.getLongitude();
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
