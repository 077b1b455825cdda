package com.gallator.growit.common

// Parses the part after the last "/" and before any query as an integer
fun lastPathSegmentAsInt(url: String): Int {
    return url.substringAfterLast("/")
            .substringBefore("?")
            .toInt()
}
