// Stand-in for the JW Player SDK (not served by any registry): the player finished its setup.
package com.longtailvideo.jwplayer.events;

public class ReadyEvent {
}
