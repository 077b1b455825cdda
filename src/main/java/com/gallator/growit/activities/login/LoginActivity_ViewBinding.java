/*
 * Connects two views of the login screen to its back and done handlers, and clears those listeners
 * again in unbind. Both views are looked up once from the given root; each gets a debouncing
 * listener that calls the activity's method. After unbind the object holds no activity or view,
 * and a second unbind throws.
 */
package com.gallator.growit.activities.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

/**
 * Binds LoginActivity's back and done views to its click handlers. unbind clears the listeners.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View viewBack;

    private View viewDone;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no root given, the activity's decor view is searched, which covers the whole
        // window's layout.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // onBackClicked and onDoneClicked are internal, so Kotlin names them with the module's suffix.
        view = Utils.findRequiredView(source, R.id.image_view_login_back, "method 'onBackClicked'");
        viewBack = view;
        // The debouncing listener drops a click that comes while an earlier one is still being
        // handled, so one tap cannot run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked$app_release();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_view_login_done, "method 'onDoneClicked'");
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked$app_release();
            }
        });
    }

    @Override
    public void unbind() {
        // Bindings can be cleared only once; target doubles as the flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // The listeners hold the activity, so they are removed before the views are dropped.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
