/*
 * Radio button whose check mark is drawn horizontally centred in the view rather than beside the
 * text. The constructor takes the themed button drawable and removes it from the base class.
 * onDraw then paints it over the normal drawing each time.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import androidx.core.widget.CompoundButtonCompat;

public class RadioButtonCenter extends RadioButton {

    Drawable buttonDrawable;

    public RadioButtonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button is drawn centred in onDraw instead of at the left.
        buttonDrawable = CompoundButtonCompat.getButtonDrawable(this);
        setButtonDrawable(null);
    }

    // Draws the button drawable horizontally centred, honouring the vertical gravity.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            // The drawable no longer belongs to the button, so its checked and pressed state is
            // copied from the view before each draw.
            buttonDrawable.setState(getDrawableState());

            // Only the vertical bits of gravity count; TOP or any other value leaves y at 0.
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int height = buttonDrawable.getIntrinsicHeight();

            int y = 0;

            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }

            int buttonWidth = buttonDrawable.getIntrinsicWidth();

            // Example: a 120-pixel-wide view and a 32-pixel drawable give a left edge of 44 and
            // horizontal bounds of 44 to 76.
            int buttonLeft = (getWidth() - buttonWidth) / 2;
            buttonDrawable.setBounds(buttonLeft, y, buttonLeft + buttonWidth, y + height);
            buttonDrawable.draw(canvas);
        }
    }

}
