package com.gallator.growit.model

/**
 * The kinds of content a deep link can open, keyed by the link's path segment.
 */
enum class LinkedContentType(val path: String) {
    QUESTION("question"),
    PROJECT("project"),
    USER("user"),
    PROFILE("profile"),
    PLANT_MARKETPLACE("plant_marketplace"),
    SHOPS("shops"),
    PHOTOS("photos"),
    VIDEO_CARDS("video_cards");

    companion object {
        /**
         * The type whose path segment equals the given one, or null.
         */
        fun from(path: String): LinkedContentType? = values().firstOrNull { it.path == path }
    }
}
