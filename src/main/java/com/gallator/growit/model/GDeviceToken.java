/*
 * The body for a device-token request: the token and a device string from the constructor, with
 * platform always set to android because nothing in the class changes it.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GDeviceToken implements Serializable {

    @SerializedName("token")
    private String token;
    @SerializedName("platform")
    private String platform = "android";
    @SerializedName("device_string")
    private String deviceString;

    public GDeviceToken(String token, String deviceString) {
        this.token = token;
        this.deviceString = deviceString;
    }
}
