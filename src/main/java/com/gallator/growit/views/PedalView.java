package com.gallator.growit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gallator.growit.model.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A small flower whose petals show a plant's colours. The petals take the colours in turn, so one
 * colour fills the whole flower and three colours alternate around it.
 */
public class PedalView extends View {

    private static final int PETAL_COUNT = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF petal = new RectF();
    private List<Color> colors = new ArrayList<>();

    public PedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null or an empty list draws nothing.
     */
    public void setColors(List<Color> colors) {
        this.colors = colors != null ? colors : new ArrayList<>();
        invalidate();
    }

    /**
     * A colour is drawn with the color resource named like it (the picker's swatch names), and
     * grey when there is none.
     */
    private int colorValue(Color color) {
        int res = getResources().getIdentifier(color.getName(), "color", getContext().getPackageName());
        return res != 0 ? ContextCompat.getColor(getContext(), res) : android.graphics.Color.GRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // One petal standing on the centre, turned around it for each of the others.
        petal.set(cx - radius / 4f, cy - radius, cx + radius / 4f, cy);
        for (int i = 0; i < PETAL_COUNT; i++) {
            paint.setColor(colorValue(colors.get(i % colors.size())));
            canvas.save();
            canvas.rotate(i * 360f / PETAL_COUNT, cx, cy);
            canvas.drawOval(petal, paint);
            canvas.restore();
        }
    }
}
