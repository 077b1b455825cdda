/*
 * Binds AddPlantActivity's top bar, toolbar and heading fields, found under the window's decor
 * view unless another root is given, and sets them to null on unbind. Each lookup is required, so
 * a layout that lacks an id, or has a view of another type, throws during binding.
 */
package com.gallator.growit.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public final class AddPlantActivity_ViewBinding implements Unbinder {
    private AddPlantActivity target;

    public AddPlantActivity_ViewBinding(AddPlantActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddPlantActivity_ViewBinding(AddPlantActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.sessionToolbarHeading, "field 'mToolbarTitleTextView'", TextView.class);
    }

    public void unbind() {
        AddPlantActivity target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTopBar = null;
            target.mToolbar = null;
            target.mToolbarTitleTextView = null;
        }
    }
}
