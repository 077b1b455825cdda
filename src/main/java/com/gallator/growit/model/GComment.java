/*
 * A comment record that Gson fills from server JSON, or that client code builds with the
 * four-argument constructor. The server fields start null unless a setter or Gson sets them.
 * subjectType maps the subject_type strings Photo, Update and VideoCard to enum constants. Setters
 * exist only for id, text, timeAgo, userId and username, so the other server fields have no setter
 * in this class.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GComment implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("original_image_url")
    private String originalImageUrl;
    @SerializedName("project_id")
    private String projectId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("subject_type")
    private SubjectType subjectType;
    @SerializedName("text")
    private String text;
    @SerializedName("time_ago")
    private String timeAgo;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("username")
    private String username;
    @SerializedName("project_owner")
    private String projectOwner;

    /**
     * This is the only field without a SerializedName key. The four-argument constructor sets it
     * and isVariety() reads it.
     */
    private boolean isVariety;

    /**
     * Default constructor
     */
    public GComment() {}

    /**
     * Creates a comment with the given author, text and variety flag.
     *
     * @param userId String
     * @param username String
     * @param text String
     * @param isVariety Boolean
     */
    public GComment(String userId, String username, String text, Boolean isVariety) {
        // Only the author, the text and the variety flag are set here; id, timeAgo, projectId and
        // the other server fields stay null.
        this.userId = userId;
        this.username = username;
        this.text = text;
        // isVariety must not be null, because unboxing it into this primitive field throws
        // NullPointerException.
        this.isVariety = isVariety;
    }

    public Integer getId() {
        return id;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public SubjectType getSubjectType() {
        return subjectType;
    }

    public String getText() {
        return text;
    }

    public String getTimeAgo() {
        return timeAgo;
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

    public boolean isVariety() {
        return isVariety;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gson matches each server string in the annotations to its constant. A string that matches
     * none makes subjectType null, so callers of getSubjectType must handle null.
     */
    public enum SubjectType {
        @SerializedName("Photo")
        PHOTO,
        @SerializedName("Update")
        UPDATE,
        @SerializedName("VideoCard")
        VIDEO_CARD
    }

}
