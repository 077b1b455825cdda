/*
 * Stand-in for mobile-ffmpeg (not served by any registry): the members the app uses, with the
 * library's package, class and member names. Instead of the bundled native FFmpeg it runs an
 * "ffmpeg" program found on the PATH, one command at a time; when there is none, a command fails
 * with return code 1. No statistics are produced.
 */
package com.arthenica.mobileffmpeg;

/**
 * Progress of a running command; time is the position reached in the output, in milliseconds.
 */
public class Statistics {

    private int time;

    public int getTime() {
        return time;
    }
}
