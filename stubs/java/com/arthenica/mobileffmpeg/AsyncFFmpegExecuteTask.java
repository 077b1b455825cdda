/*
 * Stand-in for mobile-ffmpeg (not served by any registry): the members the app uses, with the
 * library's package, class and member names. Instead of the bundled native FFmpeg it runs an
 * "ffmpeg" program found on the PATH, one command at a time; when there is none, a command fails
 * with return code 1. No statistics are produced.
 */
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

/**
 * Runs one FFmpeg command in the background and hands its return code and output to the
 * callback on the main thread.
 */
public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Void, Integer> {

    private final String command;

    private final ExecuteCallback executeCallback;

    private String commandOutput;

    public AsyncFFmpegExecuteTask(final String command, final ExecuteCallback executeCallback) {
        this.command = command;
        this.executeCallback = executeCallback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        int returnCode = FFmpeg.run(command);
        commandOutput = Config.getLastCommandOutput();
        return returnCode;
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        executeCallback.apply(returnCode, commandOutput);
    }
}
