/*
 * Combines the counts JSON object, whose "activities" and "photos" sub-objects Gson fills. The
 * getters and setters pass straight through to those nested objects, so both must have been
 * deserialized before any call.
 */
package com.gallator.growit.model.counts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GCounts implements Serializable {

    @SerializedName("activities")
    private GCountActivity activities;

    @SerializedName("photos")
    private GCountPhotos photos;

    public int getUnratedCount() {
        return photos.getUnratedCount();
    }

    public int getUnviewedCount() {
        return activities.getUnviewedCount();
    }

    public void setUnratedCount(int unratedCount) {
        photos.setUnratedCount(unratedCount);
    }

    public void setUnviewedCount(int unviewedCount) {
        activities.setUnviewedCount(unviewedCount);
    }

}
