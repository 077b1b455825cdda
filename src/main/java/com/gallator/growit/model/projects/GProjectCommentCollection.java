/*
 * Gson target for a JSON object whose "comments" array becomes a list of project comments.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GProjectCommentCollection implements Serializable {
    @SerializedName("comments")
    public List<GProjectComment> comments;
}
