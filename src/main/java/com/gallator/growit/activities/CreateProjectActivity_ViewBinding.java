/*
 * Binds CreateProjectActivity's toolbar and heading fields from a root view and sets them to null
 * on unbind. Unlike the required lookups in the other bindings here, both lookups are optional, so
 * a layout missing either id leaves that field null, and code that uses these fields has to allow
 * for null.
 */
package com.gallator.growit.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public final class CreateProjectActivity_ViewBinding implements Unbinder {
    private CreateProjectActivity target;

    public CreateProjectActivity_ViewBinding(CreateProjectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateProjectActivity_ViewBinding(CreateProjectActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarTitleTextView = Utils.findOptionalViewAsType(source, R.id.sessionToolbarHeading, "field 'mToolbarTitleTextView'", TextView.class);
    }

    public void unbind() {
        CreateProjectActivity target = this.target;
        if (target == null) {
            // The first unbind clears target, so a second call throws.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mToolbar = null;
            target.mToolbarTitleTextView = null;
        }
    }
}
