// Stand-in for the JW Player SDK (not served by any registry): one entry of the player's
// playlist, built with PlaylistItem.Builder.
package com.longtailvideo.jwplayer.media.playlists;

public class PlaylistItem {

    private final String file;
    private final String mediaId;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        mediaId = builder.mediaId;
    }

    public String getFile() {
        return file;
    }

    public static class Builder {
        private String file;
        private String mediaId;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
