/*
 * Gson model of a project that extends FeedItem, so a project can sit in the same lists as other
 * feed entries. Each field is bound to its JSON key by @SerializedName. The updates and photo
 * lists start empty, so a response that leaves out those keys still yields empty lists rather than
 * null. Only some fields have setters: the owner, the side image URLs, the updates, the photos,
 * the shareable URL and the age can only be read. The transient selected flag is ignored by Gson
 * when reading and writing.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.GProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A project as read from JSON: its owner, images, location, updates and media. selected is local
 * state of the project picker and is never sent.
 */
public class GProject extends FeedItem implements Serializable {
    /**
     * Boxed Integer, so a project without an id holds null here; GProjectBlueprint copies it only
     * when it is non-null.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * "public" is a Java keyword and can't be a field name, so the field is isPublic and the
     * annotation maps it to that key.
     */
    @SerializedName("public")
    private boolean isPublic;
    @SerializedName("main_image_url")
    private String mainImageUrl;
    @SerializedName("left_image_url")
    private String leftImageUrl;
    @SerializedName("right_image_url")
    private String rightImageUrl;
    @SerializedName("user")
    private GProfile user;
    /**
     * Filled in by the field initializer when the object is built, and kept when the JSON has no
     * "updates" key.
     */
    @SerializedName("updates")
    private List<GProjectUpdate> updates = new ArrayList<>();
    @SerializedName("project_photos")
    private List<FeedItem> projectPhotos = new ArrayList<>();
    @SerializedName("is_following")
    private boolean followedByUser;
    @SerializedName("shareable_url")
    private String shareableUrl;
    @SerializedName("media_already_added")
    private boolean mediaAlreadyAdded;
    @SerializedName("media_count")
    private int mediaCount;
    @SerializedName("location_name")
    private String locationName;
    /**
     * Primitive floats, so a response without coordinates reads as 0 for both.
     */
    @SerializedName("latitude")
    private float latitude;
    @SerializedName("longitude")
    private float longitude;
    /**
     * Holds the server's ready-made "time_ago" text; nothing here computes an age.
     */
    @SerializedName("time_ago")
    private String age;
    private transient boolean selected;

    /**
     * May return null; assigning the result to an int throws a NullPointerException in that case.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Takes a primitive int, so it can't set the id back to null.
     */
    public void setId(int id) {
        this.id = id;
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

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getLeftImageUrl() {
        return leftImageUrl;
    }

    public String getRightImageUrl() {
        return rightImageUrl;
    }

    public GProfile getUser() {
        return user;
    }

    public List<GProjectUpdate> getUpdates() {
        return updates;
    }

    public List<FeedItem> getProjectPhotos() {
        return projectPhotos;
    }

    public boolean isFollowedByUser() {
        return followedByUser;
    }

    public void setFollowedByUser(boolean followedByUser) {
        this.followedByUser = followedByUser;
    }

    public String getShareableUrl() {
        return shareableUrl;
    }

    public boolean getMediaAlreadyAdded() {
        return mediaAlreadyAdded;
    }

    public void setMediaAlreadyAdded(boolean mediaAlreadyAdded) {
        this.mediaAlreadyAdded = mediaAlreadyAdded;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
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

    public String getAge() {
        return age;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
