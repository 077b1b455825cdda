package com.gallator.growit.profile.activity

/**
 * Which activity feed the toggle shows: the one of followed growers or the user's own.
 */
enum class ToggleAction {
    SHOW_FOLLOWING,
    SHOW_PERSONAL
}
