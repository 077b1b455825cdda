/*
 * Holds a video's download, stream and thumbnail URLs as Gson reads them; no setters exist.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The video of a video card or a question.
 */
public class GVideo implements Serializable {
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("stream_url")
    private String streamUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String streamUrl() {
        return streamUrl;
    }

    public String thumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Checks only videoUrl, so a video with just a stream URL reports false.
     */
    public boolean hasUrl() {
        return videoUrl != null && !videoUrl.isEmpty();
    }
}
