// Stand-in for the JW Player SDK (not served by any registry): a problem that did not stop
// playback.
package com.longtailvideo.jwplayer.events;

public class WarningEvent {

    private final String message;
    private final Exception exception;

    public WarningEvent(String message, Exception exception) {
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
