/*
 * Holds one immutable string, fixed at construction (null included) and returned by a().
 */
package com.longtailvideo.jwplayer.p;

public class x0 {
    private final String a;

    public x0(String value) {
        this.a = value;
    }

    public String a() {
        return a;
    }
}
