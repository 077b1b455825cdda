/*
 * Stand-in for mobile-ffmpeg (not served by any registry): the members the app uses, with the
 * library's package, class and member names. Instead of the bundled native FFmpeg it runs an
 * "ffmpeg" program found on the PATH, one command at a time; when there is none, a command fails
 * with return code 1. No statistics are produced.
 */
package com.arthenica.mobileffmpeg;

/**
 * Told the return code and the output of an asynchronous command.
 */
public interface ExecuteCallback {

    void apply(int returnCode, String commandOutput);
}
