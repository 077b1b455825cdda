// Stand-in for the JW Player SDK (not served by any registry): the player's state.
package com.longtailvideo.jwplayer.core;

public enum PlayerState {
    IDLE,
    PLAYING,
    PAUSED
}
