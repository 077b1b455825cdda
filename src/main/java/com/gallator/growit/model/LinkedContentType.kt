package com.gallator.growit.model

/**
 * The kinds of content a deep link can open, keyed by the link's path segment(s).
 */
enum class LinkedContentType(vararg val paths: String) {
    QUESTION("question"),
    PROJECT("project"),
    // "growers": the profile links the app shares (Constants.getAppLinksAPI)
    USER("user", "growers"),
    PROFILE("profile"),
    PLANT_MARKETPLACE("plant_marketplace"),
    SHOPS("shops"),
    PHOTOS("photos"),
    VIDEO_CARDS("video_cards");

    companion object {
        /**
         * The type whose path segment equals the given one, or null.
         */
        fun from(path: String): LinkedContentType? = values().firstOrNull { path in it.paths }
    }
}
