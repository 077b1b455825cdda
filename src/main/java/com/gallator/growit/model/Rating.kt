package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * A rating by name, "Love It" or "Leave It".
 */
data class Rating(
        @SerializedName("name") val name: String
)
