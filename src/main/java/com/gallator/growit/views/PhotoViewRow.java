package com.gallator.growit.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.gallator.growit.GlideApp;

/**
 * Full-width row showing one photo at its own aspect ratio. The image is loaded once all props are
 * set, in postBindSetup.
 */
public class PhotoViewRow extends AppCompatImageView {

    private String imageUrl;

    public PhotoViewRow(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * A null URL clears the row.
     */
    public void postBindSetup() {
        GlideApp.with(getContext()).load(imageUrl).into(this);
    }
}
