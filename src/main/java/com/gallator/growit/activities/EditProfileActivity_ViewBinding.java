/*
 * Binds EditProfileActivity's toolbar and title fields from a root view, by default the window's
 * decor view, and sets them to null on unbind. Both lookups are required, so a missing id or a
 * wrong view type throws during binding.
 */
package com.gallator.growit.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
    private EditProfileActivity target;

    public EditProfileActivity_ViewBinding(EditProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.sessionToolbarHeading, "field 'mTitleTextView'", TextView.class);
    }

    public void unbind() {
        EditProfileActivity target = this.target;
        // unbind may run only once, because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mToolbar = null;
            target.mTitleTextView = null;
        }
    }
}
