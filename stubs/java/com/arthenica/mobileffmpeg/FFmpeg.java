/*
 * Stand-in for mobile-ffmpeg (not served by any registry): the members the app uses, with the
 * library's package, class and member names. Instead of the bundled native FFmpeg it runs an
 * "ffmpeg" program found on the PATH, one command at a time; when there is none, a command fails
 * with return code 1. No statistics are produced.
 */
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs FFmpeg commands and cancels the running one.
 */
public class FFmpeg {

    private static Process running;

    private static boolean cancelled;

    private FFmpeg() {
    }

    /**
     * Stops the running command, which then ends with {@link Config#RETURN_CODE_CANCEL}.
     */
    public static void cancel() {
        synchronized (FFmpeg.class) {
            if (running != null) {
                cancelled = true;
                running.destroy();
            }
        }
    }

    /**
     * Runs one command, its arguments separated by spaces, and returns its return code.
     */
    static int run(String command) {
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.addAll(Arrays.asList(command.trim().split(" +")));
        Process process;
        synchronized (FFmpeg.class) {
            cancelled = false;
            try {
                process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
            } catch (IOException e) {
                Config.setLastCommandOutput(String.valueOf(e.getMessage()));
                return 1;
            }
            running = process;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int returnCode;
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            returnCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            process.destroy();
            returnCode = 1;
        }
        Config.setLastCommandOutput(output.toString());
        synchronized (FFmpeg.class) {
            running = null;
            return cancelled ? Config.RETURN_CODE_CANCEL : returnCode;
        }
    }
}
