/*
 * A spyglass MentionsEditText with a back-key hook: the back key's release, caught before the
 * input method, goes to an optional listener and is left unconsumed, so the keyboard still closes;
 * every other key goes to the superclass.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.linkedin.android.spyglass.ui.MentionsEditText;

public class NumberlessMentionsEditText extends MentionsEditText {

    KeyPreImeListener mKeyPreImeListener;

    public NumberlessMentionsEditText(Context context) {
        super(context);
    }

    public NumberlessMentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberlessMentionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mKeyPreImeListener != null) {
                mKeyPreImeListener.onKeyPreImeEvent();
            }
            // Returning false here also bypasses MentionsEditText's own onKeyPreIme for this back
            // release.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyPreImeListener(KeyPreImeListener listener) {
        this.mKeyPreImeListener = listener;
    }

    public interface KeyPreImeListener {
        void onKeyPreImeEvent();
    }

}
