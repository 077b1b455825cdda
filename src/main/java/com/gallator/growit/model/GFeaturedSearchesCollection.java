/*
 * The Gson shape of the featured-searches answer: the list of entries and a server message.
 * refreshFeaturedSearches treats a non-empty message as an error.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for getting back featured searches collection.
 */

public class GFeaturedSearchesCollection implements Serializable {

    /**
     * This stays null when the key is absent, and getFeaturedHashtag checks for that before
     * looping.
     */
    @SerializedName("featured_searches")
    private List<GFeaturedSearch> mFeaturedSearches;
    @SerializedName("message")
    private String message;

    public List<GFeaturedSearch> getFeaturedSearches() {
        return mFeaturedSearches;
    }

    public String getMessage() {
        return message;
    }

    public void setFeaturedSearches(List<GFeaturedSearch> featuredSearches) {
        this.mFeaturedSearches = featuredSearches;
    }
}
