package com.gallator.growit.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface that is always as tall as it is wide, matching the square photos.
 */
public class SquareCameraPreview extends SurfaceView {

    /**
     * The camera whose preview this surface shows; null once it has been released.
     */
    private Camera camera;

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
