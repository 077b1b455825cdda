/*
 * Holds a photo taken for upload, with its picture bytes, where it was taken and the plant it
 * shows. Values are set once through the constructor and read through getters. PhotoBundle wraps
 * it and turns it into JSON through the serializer registered for this class.
 */
package com.gallator.growit.model;

public class LocationPhoto {
    private String plantingLocation;
    private String latitude;
    private String longitude;
    private String locationName;
    private String zip;
    private String city;
    private String state;
    private String country;

    private Plant plant;
    /**
     * The constructor never assigns variety, zip or needsIdentification, so they stay at their
     * defaults.
     */
    private String variety;

    private byte[] picture;
    private boolean needsIdentification;

    /**
     * Stores each argument as given; the picture array is kept by reference, so later changes to
     * that array show through getPicture.
     */
    public LocationPhoto(String plantingLocation, String latitude, String longitude, String locationName, byte[] picture, Plant plant, String city, String state, String country) {
        this.plantingLocation = plantingLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.picture = picture;
        this.plant = plant;
        this.city = city;
        this.state = state;
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLongitude() {
        return longitude;
    }

    public byte[] getPicture() {
        return picture;
    }

    public Plant getPlant() {
        return plant;
    }

    public String getPlantingLocation() {
        return plantingLocation;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Derived rather than read from the needsIdentification field: true when the plant has no
     * PlantType. plant must be non-null, or this call throws NullPointerException.
     */
    public boolean isNeedsIdentification() {
        return this.plant.getPlantType() == null;
    }
}
