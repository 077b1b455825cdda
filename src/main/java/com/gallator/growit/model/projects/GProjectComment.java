/*
 * Gson model of one comment as the server sends it: the text, the commenter's thumbnail, name,
 * type and id, and the server's "time_ago" text. Only the text has a setter. projectOwner is the
 * server's "project_owner" flag for the commenter.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A comment on a project update.
 */
public class GProjectComment implements Serializable {
    @SerializedName("text")
    private String text;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("time_ago")
    private String age;
    @SerializedName("username")
    private String username;
    @SerializedName("user_type")
    private String userType;
    /**
     * The user id is a String here, unlike the int id of User, so comparing the two needs a
     * conversion.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("project_owner")
    private boolean projectOwner;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAge() {
        return age;
    }

    public String getUsername() {
        return username;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isProjectOwner() {
        return projectOwner;
    }
}
