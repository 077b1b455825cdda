/*
 * Response envelope for a project call: the server's message and the project under "project".
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

public class GProjectWrapper {
    @SerializedName("message")
    public String message;

    @SerializedName("project")
    public GProject project;
}
