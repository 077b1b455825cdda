/*
 * The constructor accepts a PlayerState but keeps nothing, so instances hold no state.
 */
package com.longtailvideo.jwplayer.p;

import com.longtailvideo.jwplayer.core.PlayerState;

public class w {
    public w(PlayerState config) {
    }
}
