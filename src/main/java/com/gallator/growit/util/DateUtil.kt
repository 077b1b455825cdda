package com.gallator.growit.util

import java.util.Locale

object DateUtil {

    /**
     * Formats a number of seconds as HH:mm:ss, the time form FFmpeg takes, e.g. 3725 gives
     * "01:02:05".
     */
    fun convertSecondsToTime(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
