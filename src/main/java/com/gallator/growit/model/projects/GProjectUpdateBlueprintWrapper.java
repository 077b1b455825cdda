/*
 * Wraps a GProjectUpdate under the JSON key "update" for Gson; the field is set only by the
 * constructor.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GProjectUpdateBlueprintWrapper implements Serializable {

    @SerializedName("update")
    private GProjectUpdate update;

    public GProjectUpdateBlueprintWrapper(GProjectUpdate update) {
        this.update = update;
    }
}
