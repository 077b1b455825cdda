package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * Body of POST videos: the key of the uploaded video.
 */
data class VideoBody(
        @SerializedName("key") val key: String
)
