package com.gallator.growit.model

import java.io.Serializable

/**
 * The feed and search filters the user chose: plant properties, color ids and a plant type name.
 */
class PostFilters : Serializable {
    val filterData: HashSet<Enum<FilterProperty>> = HashSet()
    var colors: HashSet<Int>? = HashSet()
    var plantType: String? = null

    /**
     * The filters as request parameters. Each property is sent under its group name, e.g.
     * LIGHT_SUN as light=sun; colors as colors=<id>; the plant type as plant_type. Empty groups
     * are left out.
     */
    val filterAsParamMap: MutableMap<String, List<String>>
        get() {
            val params = LinkedHashMap<String, List<String>>()
            for (property in filterData) {
                val (group, value) = property.name.toLowerCase().split("_", limit = 2)
                params[group] = (params[group] ?: listOf()) + value
            }
            colors?.takeIf { it.isNotEmpty() }?.let { params["colors"] = it.map { id -> id.toString() } }
            plantType?.let { params["plant_type"] = listOf(it) }
            return params
        }

    enum class FilterProperty {
        LIGHT_SUN, LIGHT_PARTSUN, LIGHT_SHADE,
        GROWININ_CONTAINER, GROWININ_INDOOR, GROWININ_GROUND,
        FEATURE_FRUIT, FEATURE_FLOWER, FEATURE_FOLIAGE, FEATURE_HERB, FEATURE_SHRUB, FEATURE_TREE, FEATURE_VEGETABLE, FEATURE_AQUATIC,
        HARDINESS_ANNUAL, HARDINESS_PERENNIAL, HARDINESS_TROPICAL, HARDINESS_BULB, HARDINESS_POTTED,
        TRAITS_BEES, TRAITS_BIRDS, TRAITS_HUMMINGBIRDS, TRAITS_BUTTERFLIES, TRAITS_DEER, TRAITS_PET, TRAITS_DROUGHT
    }
}
