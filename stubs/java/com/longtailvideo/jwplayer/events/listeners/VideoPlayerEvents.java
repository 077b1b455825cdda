// Stand-in for the JW Player SDK (not served by any registry): the player's listener interfaces.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.WarningEvent;

public interface VideoPlayerEvents {

    interface OnDisplayClickListener {
        void onDisplayClick(DisplayClickEvent displayClickEvent);
    }

    interface OnErrorListenerV2 {
        void onError(ErrorEvent errorEvent);
    }

    interface OnReadyListener {
        void onReady(ReadyEvent readyEvent);
    }

    interface OnTimeListener {
        void onTime(TimeEvent timeEvent);
    }

    interface OnWarningListener {
        void onWarning(WarningEvent warningEvent);
    }
}
