/*
 * The constructor takes a double and discards it; instances carry no value.
 */
package com.longtailvideo.jwplayer.p;

public class w0 {
    public w0(double value) {
    }
}
