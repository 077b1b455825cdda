/*
 * Unwraps a response whose profile sits under the user key; getProfile is null when that key is
 * missing.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GUser implements Serializable {

    @SerializedName("user")
    private GProfile gProfile;

    public GProfile getProfile() {
        return gProfile;
    }

    public void setgProfile(GProfile gProfile) {
        this.gProfile = gProfile;
    }
}
