/*
 * Binds AddPhotoActivity's top bar, toolbar and heading fields from a root view and sets them to
 * null on unbind. The one-argument constructor uses the window's decor view as the root. Every
 * lookup is required, so a missing id or a view of the wrong type fails during binding instead of
 * leaving a null field.
 */
package com.gallator.growit.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class AddPhotoActivity_ViewBinding implements Unbinder {
    private AddPhotoActivity target;

    public AddPhotoActivity_ViewBinding(AddPhotoActivity target) {
        this(target, target.getWindow()
                .getDecorView());
    }

    public AddPhotoActivity_ViewBinding(AddPhotoActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.sessionToolbarHeading, "field 'mToolbarTitleTextView'", TextView.class);
    }

    public void unbind() {
        AddPhotoActivity target = this.target;
        // The first unbind clears target, so calling it again throws instead of clearing the
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTopBar = null;
            target.mToolbar = null;
            target.mToolbarTitleTextView = null;
        }
    }
}
