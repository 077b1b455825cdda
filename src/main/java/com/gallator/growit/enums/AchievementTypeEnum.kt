package com.gallator.growit.enums

/**
 * The groward types, by the server's groward_type_id.
 */
enum class AchievementTypeEnum(val id: Int) {
    GROUP(0),
    ADDING_PLANTS(1),
    RATING(2),
    HELP_ID(3),
    INVITATIONS(4),
    SHARING(5),
    UPVOTES(6),
    PROJECTS(7);

    companion object {
        /**
         * The type with the given id, or null.
         */
        fun findById(id: Int): AchievementTypeEnum? = values().firstOrNull { it.id == id }
    }
}
