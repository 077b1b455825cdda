/*
 * Holds two Gson-mapped flags that tell whether there are new activities and new project
 * activities, with a getter and a setter for each.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance be stored in an Intent extra or a Bundle.
 */
public class ActivityIndicator implements Serializable {
    @SerializedName("new_activities_count")
    private boolean isNewActivities;
    @SerializedName("new_project_activities")
    private boolean isNewProjectActivities;

    public boolean isNewActivities() {
        return isNewActivities;
    }

    public boolean isNewProjectActivities() {
        return isNewProjectActivities;
    }

    public void setNewActivities(boolean newActivities) {
        isNewActivities = newActivities;
    }

    public void setNewProjectActivities(boolean newProjectActivities) {
        isNewProjectActivities = newProjectActivities;
    }
}
