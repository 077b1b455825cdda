// Stand-in for the JW Player SDK (not served by any registry): playback position, in seconds.
package com.longtailvideo.jwplayer.events;

public class TimeEvent {

    private final double position;
    private final double duration;

    public TimeEvent(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public double getPosition() {
        return position;
    }
}
