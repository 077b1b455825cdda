/*
 * Stand-in for mobile-ffmpeg (not served by any registry): the members the app uses, with the
 * library's package, class and member names. Instead of the bundled native FFmpeg it runs an
 * "ffmpeg" program found on the PATH, one command at a time; when there is none, a command fails
 * with return code 1. No statistics are produced.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Return codes, the statistics callback and the output of the last command.
 */
public class Config {

    public static final String TAG = "mobile-ffmpeg";

    public static final int RETURN_CODE_SUCCESS = 0;

    public static final int RETURN_CODE_CANCEL = 255;

    private static StatisticsCallback statisticsCallback;

    private static Statistics lastReceivedStatistics = new Statistics();

    private static String lastCommandOutput = "";

    private Config() {
    }

    public static void enableStatisticsCallback(final StatisticsCallback statisticsCallback) {
        Config.statisticsCallback = statisticsCallback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = new Statistics();
    }

    /**
     * Writes the output of the last command to the Android log with the given priority.
     */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }

    static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }
}
