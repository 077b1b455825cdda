package com.longtailvideo.jwplayer.p;

import com.longtailvideo.jwplayer.w.d.a;
import java.util.List;

public class y {
    private final List<a> a;

    /**
     * Keeps the caller's list itself, so later changes to it show through a().
     */
    public y(List<a> items) {
        this.a = items;
    }

    public List<a> a() {
        return a;
    }
}
