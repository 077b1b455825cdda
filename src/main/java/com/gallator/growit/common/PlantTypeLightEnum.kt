package com.gallator.growit.common

/**
 * The light values of a plant type and the name of the drawable shown for each.
 */
enum class PlantTypeLightEnum(val text: String, val fileName: String) {
    FULL_SUN("Full Sun", "plant_detail_light_full_sun"),
    PART_SUN("Part Sun", "plant_detail_light_part_sun"),
    SHADE("Shade", "plant_detail_light_shade");

    companion object {
        /**
         * The drawable name for the given light text (case ignored), or null when it is unknown.
         */
        fun findFileName(text: String): String? = values().firstOrNull { it.text.equals(text, ignoreCase = true) }?.fileName
    }
}
