// Stand-in for PhotoView 2.3.0 (com.github.chrisbanes:PhotoView, not served by any registry): a plain
// ImageView with PhotoView's layout (XML) constructor. The app only sizes it and loads an image into it with
// Glide, so pinch-zoom is not reproduced.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
