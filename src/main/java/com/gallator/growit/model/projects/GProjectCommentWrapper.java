/*
 * Gson response shape for one project comment plus a message; a field absent from the JSON stays
 * null.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GProjectCommentWrapper implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("comment")
    public GProjectComment comment;

    public String getMessage() {
        return message;
    }
}
