/*
 * Decodes one search response, grouping hits by kind into separate lists for comments, plant
 * types, projects, questions, businesses and users, plus an optional message. Only getPlantTypes
 * promises a non-null list; the other getters return whatever Gson set, which is null when the key
 * is absent.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.model.search.GSRBusiness;

import java.util.ArrayList;
import java.util.List;

public class GSearchResult {
    @SerializedName("comments")
    private List<GComment> comments;
    @SerializedName("message")
    private String message;
    @SerializedName("plant_types")
    private List<GSRPlantType> plantTypes;
    @SerializedName("projects")
    private List<GProject> projects;
    @SerializedName("questions")
    private List<GQuestion> questions;
    /**
     * The JSON key is businesses while the Java name and accessors say shops.
     */
    @SerializedName("businesses")
    private List<GSRBusiness> shops;
    @SerializedName("users")
    private List<GSRUser> users;

    public List<GComment> getComments() {
        return comments;
    }

    public void setComments(List<GComment> comments) {
        this.comments = comments;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Creates and stores an empty list the first time it finds none. Later calls then return that
     * same list, and items added to it are kept.
     */
    public List<GSRPlantType> getPlantTypes() {
        if (plantTypes == null) {
            plantTypes = new ArrayList<>();
        }

        return plantTypes;
    }

    public void setPlantTypes(List<GSRPlantType> plantTypes) {
        this.plantTypes = plantTypes;
    }

    public List<GProject> getProjects() {
        return projects;
    }

    public void setProjects(List<GProject> projects) {
        this.projects = projects;
    }

    public List<GQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<GQuestion> questions) {
        this.questions = questions;
    }

    public List<GSRBusiness> getShops() {
        return shops;
    }

    public void setShops(List<GSRBusiness> shops) {
        this.shops = shops;
    }

    public List<GSRUser> getUsers() {
        return users;
    }

    public void setUsers(List<GSRUser> users) {
        this.users = users;
    }
}
