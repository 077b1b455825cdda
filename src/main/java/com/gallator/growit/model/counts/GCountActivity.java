/*
 * Holds the count of activity entries not yet viewed, read by Gson from the "unviewed_count"
 * field.
 */
package com.gallator.growit.model.counts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GCountActivity implements Serializable {

    @SerializedName("unviewed_count")
    private int unviewedCount;

    public int getUnviewedCount() {
        return unviewedCount;
    }

    public void setUnviewedCount(int unviewedCount) {
        this.unviewedCount = unviewedCount;
    }

}
