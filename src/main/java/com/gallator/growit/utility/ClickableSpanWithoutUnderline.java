package com.gallator.growit.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan that draws its text without an underline.
 * <p>
 * To have a click span that does not have the underline, simply extend this class.
 */
public class ClickableSpanWithoutUnderline extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint pTextPaint) {
        // Skipping super leaves out both the underline and the default link color.
        pTextPaint.setUnderlineText(false);
    }

    @Override
    public void onClick(View pWidget) { }
}
