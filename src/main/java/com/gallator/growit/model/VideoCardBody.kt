/*
 * Holds the data for a video card as a Gson-mapped object: location, plant attributes, rating,
 * video id and optional comment, projects, suggested name and variety. Each @SerializedName maps a
 * Kotlin property to its snake_case JSON key.
 */
package com.gallator.growit.model

import com.google.gson.annotations.SerializedName
import com.gallator.growit.ionapi.SuggestedPlantName

/**
 * Nullable properties with null defaults can be omitted when constructing. All others must be
 * passed, including videoCard, which is nullable but has no default. Only variety and videoCard
 * are read-only.
 */
data class VideoCardBody(
    @SerializedName("planting_location") var plantingLocation: String? = null,
    @SerializedName("latitude") var latitude: Double,
    @SerializedName("longitude") var longitude: Double,
    @SerializedName("city") var city: String,
    @SerializedName("state") var state: String,
    @SerializedName("zip") var zip: String? = null,
    @SerializedName("country") var country: String,
    @SerializedName("location_name") var locationName: String,
    @SerializedName("original_image") var originalImage: String? = null,
    @SerializedName("plants_attributes") var plantAttributes: List<PlantAttribute>,
    @SerializedName("video_card_rating") var rating: Rating,
    @SerializedName("video_id") var videoId: Int,
    @SerializedName("comment") var comment: Comment? = null,
    @SerializedName("project_ids") var projectIds: List<Long>? = null,
    @SerializedName("new_plant_name") var newPlantName: SuggestedPlantName? = null,
    @SerializedName("variety") val variety: String? = null,
    @SerializedName("video_card") val videoCard: VideoCard?
)
