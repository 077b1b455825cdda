// Stand-in for the JW Player SDK (not served by any registry): playback failed.
package com.longtailvideo.jwplayer.events;

public class ErrorEvent {

    private final String message;
    private final Exception exception;

    public ErrorEvent(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }
}
