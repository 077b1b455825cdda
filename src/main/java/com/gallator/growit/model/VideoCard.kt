package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * A video card: a plant card whose media is a video.
 */
class VideoCard(id: Int = 0,
                @SerializedName("video") val video: GVideo? = null
) : PlantCard(id) {

    init {
        isVideoCard = true
    }

    companion object {
        /**
         * Returns a new VideoCard with just the given id
         */
        @JvmStatic
        fun fromVideoId(id: Int): VideoCard = VideoCard(id)
    }
}
