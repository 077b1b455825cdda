/*
 * Models one project update as Gson reads it from JSON: its id, owning project id, text, image and
 * owner thumbnail URLs, a preformatted age string and its comments. Fields are private and reached
 * through getters, and every field except updatePicture also has a setter, so the image URL
 * changes only through deserialization.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GProjectUpdate implements Serializable {

    @SerializedName("id")
    private int id;

    /**
     * Filled from comment_count_after_collapse, so it is the server's count; nothing here derives
     * it from comments or keeps it equal to comments.size().
     */
    @SerializedName("comment_count_after_collapse")
    private int commentCount;

    @SerializedName("comments")
    private ArrayList<GProjectComment> comments;

    /**
     * Maps original_image to updatePicture; with no setter, only Gson writes it.
     */
    @SerializedName("original_image")
    private String updatePicture;

    @SerializedName("text")
    private String text;

    @SerializedName("time_ago")
    private String age;

    @SerializedName("project_owner_thumbnail")
    private String thumbnail;

    @SerializedName("project_id")
    private int projectId;

    public String getAge() {
        return age;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this update.
     */
    public ArrayList<GProjectComment> getComments() {
        return comments;
    }

    public int getId() {
        return id;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUpdatePicture() {
        return updatePicture;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(ArrayList<GProjectComment> comments) {
        this.comments = comments;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
