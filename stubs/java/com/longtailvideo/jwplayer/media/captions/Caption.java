// Stand-in for the JW Player SDK (not served by any registry): a caption track of a playlist item.
package com.longtailvideo.jwplayer.media.captions;

public class Caption {
}
