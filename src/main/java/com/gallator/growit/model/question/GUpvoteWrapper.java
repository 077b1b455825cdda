/*
 * Wraps a GUpvote under the JSON key "upvote" for Gson serialization or parsing.
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GUpvoteWrapper implements Serializable{

    @SerializedName("upvote")
    public GUpvote upvote;
}
