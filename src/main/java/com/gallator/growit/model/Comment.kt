package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * The comment sent with a new card.
 */
data class Comment(
        @SerializedName("text") val text: String
)
