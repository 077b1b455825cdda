/*
 * Holds the count of photos not yet rated, read by Gson from the "unrated_count" field.
 */
package com.gallator.growit.model.counts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GCountPhotos implements Serializable{

    @SerializedName("unrated_count")
    private int unratedCount;

    public int getUnratedCount() {
        return unratedCount;
    }

    public void setUnratedCount(int unratedCount) {
        this.unratedCount = unratedCount;
    }

}
