/*
 * Response envelope for a project update call: the server's message and the update under "update",
 * both read directly as public fields.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

public class GProjectUpdateWrapper {
    @SerializedName("message")
    public String message;

    @SerializedName("update")
    public GProjectUpdate update;
}
