package com.gallator.growit.model

/**
 * How a video is stored, from its rotation metadata; UNKNOWN when there is none.
 */
enum class VideoOrientation {
    UNKNOWN,
    HORIZONTAL,
    VERTICAL
}
