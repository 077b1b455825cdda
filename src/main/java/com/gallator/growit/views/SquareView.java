/*
 * Draws four lines that split a square into a three-by-three grid over its children. The lines are
 * made transparent when the first styleable attribute is false. The view is kept square by
 * measuring with the width spec for both dimensions. The width saved in onMeasure sets where
 * onDraw places each line.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.gallator.growit.R;

/** This View draws a thirds grid for camera pictures **/
public class SquareView extends LinearLayout {

    private Paint paint;
    private int viewWidth;

    public SquareView(Context context) {
        super(context);
        paint = new Paint();
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SquareView, 0, 0);

            // This reads index 0 of the SquareView styleable, and the lines are drawn when the
            // attribute is absent.
            boolean drawLines = a.getBoolean(0, true);

            if(drawLines) {
                paint.setAntiAlias(true);
                paint.setStrokeWidth(3f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(255,255,255,255));
            }
            else {
                paint.setColor(Color.TRANSPARENT);
            }

            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These positions use integer division, so a 300 px width gives lines at 100 and 200, and
        // a 100 px width gives 33 and 66.
        canvas.drawLine(viewWidth/3,0,viewWidth/3,viewWidth,paint);
        canvas.drawLine(viewWidth/3*2,0,viewWidth/3*2,viewWidth,paint);
        canvas.drawLine(0,viewWidth/3,viewWidth,viewWidth/3,paint);
        canvas.drawLine(0,viewWidth/3*2,viewWidth,viewWidth/3*2,paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        viewWidth = getMeasuredWidth();
    }
}
