// Stand-in for the JW Player SDK (not served by any registry): the player view. It renders no
// video; it keeps the config, the player state and the mute flag, and calls the listeners the way
// the SDK does (ready after setup, a display click on a tap).
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {

    private static String licenseKey;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<VideoPlayerEvents.OnDisplayClickListener> displayClickListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnErrorListenerV2> errorListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnReadyListener> readyListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnTimeListener> timeListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnWarningListener> warningListeners = new ArrayList<>();

    private AnalyticsListener analyticsListener;
    private PlayerConfig config;
    private PlayerState state = PlayerState.IDLE;
    private boolean mute;
    private boolean playingBeforePause;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * The key is kept for the process; the stand-in checks no licence.
     */
    public static void setLicenseKey(Context context, String key) {
        licenseKey = key;
    }

    /**
     * Keeps the config and takes its mute flag. Ready is reported on the main thread after this
     * call returns, so listeners added right after setup still hear it; autostart then plays.
     */
    public void setup(PlayerConfig playerConfig) {
        config = playerConfig;
        mute = playerConfig.getMute();
        state = PlayerState.IDLE;
        mainHandler.post(() -> {
            if (config != playerConfig) {
                return;
            }
            ReadyEvent event = new ReadyEvent();
            for (VideoPlayerEvents.OnReadyListener listener : new ArrayList<>(readyListeners)) {
                listener.onReady(event);
            }
            if (playerConfig.getAutostart()) {
                play();
            }
        });
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public PlayerState getState() {
        return state;
    }

    public void play() {
        state = PlayerState.PLAYING;
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
        }
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAnalyticsListener(AnalyticsListener listener) {
        analyticsListener = listener;
    }

    public void addOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
        displayClickListeners.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        errorListeners.add(listener);
    }

    public void addOnReadyListener(VideoPlayerEvents.OnReadyListener listener) {
        readyListeners.add(listener);
    }

    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        timeListeners.add(listener);
    }

    public void addOnWarningListener(VideoPlayerEvents.OnWarningListener listener) {
        warningListeners.add(listener);
    }

    /**
     * A tap on the display is reported to the display-click listeners.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        DisplayClickEvent event = new DisplayClickEvent();
        for (VideoPlayerEvents.OnDisplayClickListener listener : new ArrayList<>(displayClickListeners)) {
            listener.onDisplayClick(event);
        }
        return true;
    }

    public void onStart() {
    }

    public void onResume() {
        if (playingBeforePause) {
            playingBeforePause = false;
            play();
        }
    }

    /**
     * Playback pauses with the host and picks up again in onResume.
     */
    public void onPause() {
        playingBeforePause = state == PlayerState.PLAYING;
        pause();
    }

    public void onStop() {
    }

    /**
     * Releases the player: the config and every listener are dropped.
     */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        state = PlayerState.IDLE;
        config = null;
        analyticsListener = null;
        displayClickListeners.clear();
        errorListeners.clear();
        readyListeners.clear();
        timeListeners.clear();
        warningListeners.clear();
    }
}
