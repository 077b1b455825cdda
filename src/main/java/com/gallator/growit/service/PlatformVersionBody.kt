package com.gallator.growit.service

import com.gallator.growit.model.PlatformVersion
import com.google.gson.annotations.SerializedName

/**
 * The current version of the Android app, as the server announces it.
 */
data class PlatformVersionBody(
    @SerializedName("platform_version") val platformVersion: PlatformVersion?
)
