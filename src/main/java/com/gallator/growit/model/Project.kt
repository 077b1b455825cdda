/*
 * Holds one project's data, filled from JSON by Gson using the SerializedName keys. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor, and
 * keys missing from the JSON keep these defaults (for example, beaconMinorId stays null and the
 * coordinates stay 0.0).
 */
package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * Equality and hashCode cover every property, including the mutable id, isCompleted, photoUrls,
 * isActive and isToursProjectMonumentsOnlySelected, so changing one of them changes how an
 * instance matches inside hashed collections.
 */
data class Project(@SerializedName("id") var id: Int = 0,
                   @SerializedName("name") val name: String = "",
                   @SerializedName("description") val description: String = "",
                   @SerializedName("completed") var isCompleted: Boolean = false,
                   @SerializedName("photo_urls") var photoUrls: MutableList<String> = ArrayList(),
                   @SerializedName("locked") val isLocked: Boolean = false,
                   @SerializedName("latitude") val latitude: Double = 0.0,
                   @SerializedName("longitude") val longitude: Double = 0.0,
                   @SerializedName("map_y") val mapY: Float = 0.toFloat(),
                   @SerializedName("map_x") val mapX: Float = 0.toFloat(),
                   @SerializedName("beacon_minor_id") val beaconMinorId: Int? = null,
                   @SerializedName("time_ago") val timeAgo: String = "",
                   @SerializedName("media_feed") val mediaFeed: List<Media> = ArrayList(),
                   @SerializedName("architecture_description") val architectureDescription: String = "",
                   @SerializedName("architecture_title") val architectureTitle: String = "",
                   @SerializedName("architecture_image") val architectureImageUrl: String? = null,
                   @SerializedName("has_monuments") val hasMonuments: Boolean? = false,
                   var isActive: Boolean = false,
                   var isToursProjectMonumentsOnlySelected: Boolean = false)
