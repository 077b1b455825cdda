/*
 * Gson-mapped envelope that pairs a project blueprint under "project" with an update under
 * "update", written or read as one JSON object; setUpdate sets the update.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GProjectBlueprintWrapper implements Serializable{

    @SerializedName("project")
    public GProjectBlueprint project;

    @SerializedName("update")
    public GProjectUpdateAttribute update;

    public void setUpdate(GProjectUpdateAttribute projectUpdateAttribute){
        this.update = projectUpdateAttribute;
    }
}
