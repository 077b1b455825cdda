package com.gallator.growit.common

/**
 * The hardiness classes of a plant type and the name of the drawable shown for each.
 */
enum class PlantTypeHardinessEnum(val text: String, val fileName: String) {
    ANNUAL("Annual", "plant_detail_class_annual"),
    PERENNIAL("Perennial", "plant_detail_class_perennial"),
    TROPICAL("Tropical", "plant_detail_class_tropical"),
    BULB("Bulb", "plant_detail_class_bulb"),
    POTTED("Potted", "plant_detail_class_potted");

    companion object {
        /**
         * The drawable name for the given class text (case ignored), or null when it is unknown.
         */
        fun findFileName(text: String): String? = values().firstOrNull { it.text.equals(text, ignoreCase = true) }?.fileName
    }
}
