/*
 * The constructor accepts a name string yet stores nothing; instances hold no state.
 */
package com.longtailvideo.jwplayer.p;

public class y0 {
    public y0(String name) {
    }
}
