/*
 * Wraps a single video response, with the card decoded from the video_card key into the public
 * video field.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GSingleVideo implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("video_card")
    public VideoCard video;

    public String getMessage() {
        return message;
    }
}
