package com.gallator.growit.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The uploaded video attached to a question: its key.
 */
data class VideoAttributes(
        @SerializedName("key") val key: String
) : Serializable
