package com.gallator.growit.common

/**
 * The features of a plant type and the name of the drawable shown for each.
 */
enum class PlantTypeFeatureEnum(val text: String, val fileName: String) {
    FRUIT("Fruit", "plant_detail_plant_fruit"),
    FLOWER("Flower", "plant_detail_plant_flower"),
    FOLIAGE("Foliage", "plant_detail_plant_foliage"),
    HERB("Herb", "plant_detail_plant_herb"),
    SHRUB("Shrub", "plant_detail_plant_shrub"),
    TREE("Tree", "plant_detail_plant_tree"),
    VEGETABLE("Vegetable", "plant_detail_plant_vegetable"),
    AQUATIC("Aquatic", "plant_detail_plant_aquatic");

    companion object {
        /**
         * The drawable name for the given feature text (case ignored), or null when it is unknown.
         */
        fun findFileName(text: String): String? = values().firstOrNull { it.text.equals(text, ignoreCase = true) }?.fileName
    }
}
