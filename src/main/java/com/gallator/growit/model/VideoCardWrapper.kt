package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * Response of GET video_cards/{id}.
 */
data class VideoCardWrapper(
        @SerializedName("message") val message: String? = null,
        @SerializedName("video_card") val videoCard: VideoCard? = null
)
