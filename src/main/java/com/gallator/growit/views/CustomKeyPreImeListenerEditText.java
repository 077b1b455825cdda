/*
 * An EditText that reports the back key's release, caught before the input method handles it, to
 * an optional listener; all other keys take the default path.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomKeyPreImeListenerEditText extends EditText {

    KeyPreImeListener mKeyPreImeListener;

    public CustomKeyPreImeListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mKeyPreImeListener != null) {
                mKeyPreImeListener.onKeyPreImeEvent();
            }
            // False leaves the back release unconsumed, so the platform still closes the keyboard,
            // even when no listener is set.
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
