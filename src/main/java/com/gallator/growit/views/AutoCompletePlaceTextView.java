package com.gallator.growit.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.gallator.growit.adapters.AutoCompletePlaceAdapter;

/**
 * Places field that waits for a typing pause before fetching suggestions, so each keystroke
 * doesn't start a lookup.
 */
public class AutoCompletePlaceTextView extends ClearableAutoCompleteTextView {

    Handler handler = new Handler();
    Runnable run;
    int delay = 250; // Delay in ms after each character entered before fetching locations
    int threshold;

    public AutoCompletePlaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void doFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {

        // Read on every keystroke; the delayed run compares against the field when it fires, so a
        // later threshold change still applies.
        threshold = getThreshold();

        // Reset the adapter between location queries
        ((AutoCompletePlaceAdapter)this.getAdapter()).clear();
        doFiltering(null, keyCode);

        // Delay the automatic querying of locations until after no new character is presented in a certain amount of time
        handler.removeCallbacks(run);

        run = () -> {
            // Strictly greater: with a threshold of 3, a lookup starts only at the fourth
            // character.
            if(text.length() > threshold)
                doFiltering(text, keyCode);
        };

        // Each keystroke cancels the pending run, so only text left unchanged for 250 ms is
        // queried.
        handler.postDelayed(run, delay);
    }

}
