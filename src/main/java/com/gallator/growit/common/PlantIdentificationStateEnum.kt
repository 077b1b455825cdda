package com.gallator.growit.common

/**
 * Where a card stands in plant identification, as seen by the current user.
 */
enum class PlantIdentificationStateEnum {
    IDENTIFIED,
    OWNER,
    SUGGESTED,
    SUGGESTED_OWNER,
    NO_SUGGESTION;

    companion object {
        /**
         * The state with the given name, or null when the name is null or unknown.
         */
        fun findType(name: String?): PlantIdentificationStateEnum? = values().firstOrNull { it.name == name }
    }
}
