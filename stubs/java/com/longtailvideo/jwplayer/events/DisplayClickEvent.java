// Stand-in for the JW Player SDK (not served by any registry): a tap on the player's display.
package com.longtailvideo.jwplayer.events;

public class DisplayClickEvent {
}
