/*
 * Holds a platform's name and its major, minor and patch numbers, mapped from snake_case JSON keys
 * through Gson.
 */
package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

data class PlatformVersion(
    @field:SerializedName("platform_name")
    val platformName: String,
    @field:SerializedName("platform_major")
    val platformMajor: Int,
    @field:SerializedName("platform_minor")
    val platformMinor: Int,
    @field:SerializedName("platform_patch")
    val platformPatch: Int,
)
