package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * One plant of a video card body, as in the photo upload's plants_attributes.
 */
data class PlantAttribute(
        @SerializedName("plant_type_id") val plantTypeId: String? = null,
        @SerializedName("variety") val variety: String? = null,
        @SerializedName("plant_colors_attributes") val colors: List<ColorAttribute> = listOf()
)

data class ColorAttribute(
        @SerializedName("color_id") val colorId: Int
)
