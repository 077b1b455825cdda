// Stand-in for the JW Player SDK (not served by any registry): the SDK's internal colour helper,
// which has no public name; it turns an Android colour int into the "#RRGGBB" string that
// CaptionsConfig takes (the alpha goes into the separate opacity fields).
package com.longtailvideo.jwplayer.utils;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static String toHexColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
