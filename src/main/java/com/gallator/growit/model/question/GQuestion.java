/*
 * Models a question as Gson reads it from JSON, extending FeedItem so it can be handled wherever a
 * FeedItem is expected. It carries the description and context, an image URL and video, location
 * as strings, a category, author details, a share link, follow state, and its answers alongside a
 * separate answer count. Fields are private behind getters; most have setters, but userId and
 * shareableUrl have none and change only through deserialization.
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;
import com.gallator.growit.enums.Category;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.GVideo;

import java.io.Serializable;
import java.util.ArrayList;

public class GQuestion extends FeedItem implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("original_image")
    private String imageUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("time_ago")
    private String age;

    @SerializedName("context")
    private String context;

    /**
     * answersCount comes from number_of_answers; nothing here keeps it equal to answers.size(),
     * and setAnswers does not update it.
     */
    @SerializedName("number_of_answers")
    private int answersCount;

    @SerializedName("answers")
    private ArrayList<GAnswer> answers;

    /**
     * Latitude and longitude are kept as the strings received, so callers must parse them before
     * using them as numbers.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("is_following")
    private boolean followedByUser;

    @SerializedName("category")
    private Category category;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("username")
    private String username;

    @SerializedName("zone")
    private String zone;

    @SerializedName("shareable_url")
    private String shareableUrl;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("video")
    private GVideo video;

    public String getAge() {
        return age;
    }

    /**
     * Returns the stored list itself, not a copy, so sorting it with GAnswer's upvote ordering
     * reorders this question's answers.
     */
    public ArrayList<GAnswer> getAnswers() {
        return answers;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public Category getCategory() {
        return category;
    }

    public String getContext() {
        return context;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public String getShareableUrl() {
        return shareableUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public GVideo getVideo() {
        return video;
    }

    public String getZone() {
        return zone;
    }

    public boolean isFollowedByUser() {
        return followedByUser;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Replacing the list leaves answersCount unchanged; call setAnswersCount too when the count
     * has to match.
     */
    public void setAnswers(ArrayList<GAnswer> answers) {
        this.answers = answers;
    }

    public void setAnswersCount(int answersCount) {
        this.answersCount = answersCount;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowedByUser(boolean followedByUser) {
        this.followedByUser = followedByUser;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVideo(GVideo video) {
        this.video = video;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
