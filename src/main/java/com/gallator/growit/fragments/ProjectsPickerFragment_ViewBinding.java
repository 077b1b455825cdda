/*
 * Binds the fragment's done button, progress holder and back button from the inflated view, and
 * routes clicks through debouncing listeners to onAddProjectClicked and onBackButtonClicked.
 * unbind clears those fields and listeners, and it can run only once.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class ProjectsPickerFragment_ViewBinding implements Unbinder {
    private ProjectsPickerFragment target;

    private View viewAddProjectDoneButton;

    private View viewBackButton;

    public ProjectsPickerFragment_ViewBinding(final ProjectsPickerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the view is missing; the message names the field and method
        // that need it.
        view = Utils.findRequiredView(source, R.id.add_project_done_button, "field 'mDoneTextView' and method 'onAddProjectClicked'");
        target.mDoneTextView = Utils.castView(view, R.id.add_project_done_button, "field 'mDoneTextView'", TextView.class);
        viewAddProjectDoneButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddProjectClicked();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_holder, "field 'mProgressBar'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
        viewBackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ProjectsPickerFragment target = this.target;
        // The first unbind sets target to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDoneTextView = null;
        target.mProgressBar = null;

        // Clearing the listeners stops the views from keeping a reference to the fragment.
        viewAddProjectDoneButton.setOnClickListener(null);
        viewAddProjectDoneButton = null;

        viewBackButton.setOnClickListener(null);
        viewBackButton = null;
    }
}
