/*
 * Holds a list of Caption objects; a() returns the very reference passed in, uncopied.
 */
package com.longtailvideo.jwplayer.p;

import com.longtailvideo.jwplayer.media.captions.Caption;
import java.util.List;

public class y {
    private final List<Caption> a;

    public y(List<Caption> items) {
        this.a = items;
    }

    public List<Caption> a() {
        return a;
    }
}
