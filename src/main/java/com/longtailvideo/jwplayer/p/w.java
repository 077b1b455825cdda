package com.longtailvideo.jwplayer.p;

import com.longtailvideo.jwplayer.m.b_2;

/**
 * Has no fields; the config passed to the constructor is not stored.
 */
public class w {
    public w(b_2 config) {
    }
}
