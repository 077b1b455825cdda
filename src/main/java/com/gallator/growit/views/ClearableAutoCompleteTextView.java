package com.gallator.growit.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.gallator.growit.R;

/**
 * Auto-complete field with a clear button drawn at its right end; tapping the button calls the
 * clear listener.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    // Image resource for the clear button
    public Drawable imgClearButton = getResources().getDrawable(R.drawable.btn_close);
    boolean justCleared = false;
    int defaultThreshold = 3;

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getDefaultThreshold() {
        return defaultThreshold;
    }

    public void hideClearButton() {
        // Removes all four compound drawables, not only the clear button.
        setCompoundDrawables(null, null, null, null);
    }

    void init() {
        // Show the clear button on the right-hand side
        setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);

        // Set the functionality the clear button once the user presses it
        setOnTouchListener(new OnTouchListener() {

            // A touch counts as a tap on the button only if it ends right of width minus right
            // padding minus icon width, e.g. 400 - 16 - 48 = 336.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Runs on every touch, even outside the button, so a threshold set elsewhere is
                // reset here.
                setThreshold(defaultThreshold);

                final AppCompatAutoCompleteTextView editText = ClearableAutoCompleteTextView.this;

                // Don't do anything if there is no clear button
                if (editText.getCompoundDrawables()[2] == null) {
                    // Index 2 is the right-hand drawable; once hideClearButton nulls it, taps do
                    // nothing.
                    return false;
                }

                // Make sure the user has lifted their finger off of the screen
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Find out if the touch event occurred in the area of the clear button
                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - imgClearButton.getIntrinsicWidth()) {

                    // Clear the text that the AutoCompleteTextView is displaying and reset the internal values the AutoCompleteTextView
                    onClearListener.onClear();

                    // Remember that the field was just cleared
                    justCleared = true;
                }

                // Never consumes the touch, so the field still moves the cursor and takes focus,
                // even after clearing.
                return false;
            }

        });

    }

    public void setDefaultThreshold(int defaultThreshold) {
        this.defaultThreshold = defaultThreshold;
    }

    /**
     * Not redrawn until showClearButton, but the tap area uses the new icon's width at once.
     */
    public void setImgClearButton(Drawable imgClearButton) {
        this.imgClearButton = imgClearButton;
    }

    /**
     * Replaces the default, which empties the text, so a custom listener must clear the text
     * itself if that is wanted.
     */
    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    public void showClearButton() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);
    }

    public interface OnClearListener {
        void onClear();
    }

    /**
     * Must stay declared above onClearListener: field initializers run in order, and the default
     * would otherwise still be null.
     */
    private OnClearListener defaultClearListener = new OnClearListener() {

        @Override
        public void onClear() {
            ClearableAutoCompleteTextView.this.setText("");
        }

    };

    private OnClearListener onClearListener = defaultClearListener;

}
