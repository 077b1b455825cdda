/*
 * Holds one response: a single GComment and a server message. It has only getters, so Gson fills
 * both private fields by reflection.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentWrapper implements Serializable {

    @SerializedName("comment")
    private GComment comment;
    @SerializedName("message")
    private String message;

    public GComment getComment() {
        return comment;
    }

    public String getMessage() {
        return message;
    }
}
