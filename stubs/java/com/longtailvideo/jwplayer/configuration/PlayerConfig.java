// Stand-in for the JW Player SDK (not served by any registry): the player setup, built with
// PlayerConfig.Builder and handed to JWPlayerView.setup.
package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Builder gathers the player settings, with controls on unless turned off, and build copies them
 * into final fields; only the captions config can change afterwards, through its setter, and it
 * starts null.
 */
public class PlayerConfig {

    private final List<PlaylistItem> playlist;
    private final boolean mute;
    private final boolean repeat;
    private final boolean autostart;
    private final String stretching;
    private final boolean controls;
    private CaptionsConfig captionsConfig;

    private PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        mute = builder.mute;
        repeat = builder.repeat;
        autostart = builder.autostart;
        stretching = builder.stretching;
        controls = builder.controls;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public CaptionsConfig getCaptionsConfig() {
        return captionsConfig;
    }

    public void setCaptionsConfig(CaptionsConfig captionsConfig) {
        this.captionsConfig = captionsConfig;
    }

    public static class Builder {
        private List<PlaylistItem> playlist;
        private boolean mute;
        private boolean repeat;
        private boolean autostart;
        private String stretching;
        private boolean controls = true;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder mute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder repeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder stretching(String stretching) {
            this.stretching = stretching;
            return this;
        }

        public Builder controls(boolean controls) {
            this.controls = controls;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
