/*
 * Connects ProjectListFragment's six view fields to an inflated layout and routes create-button
 * clicks to onCreateProjectButtonClicked, and unbind undoes all of it. A lookup throws an
 * exception naming the field, or the field and method, if the id is missing or the view has the
 * wrong type.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class ProjectListFragment_ViewBinding implements Unbinder {
  private ProjectListFragment target;

  private View createProjectButtonView;

  public ProjectListFragment_ViewBinding(final ProjectListFragment target, View source) {
    this.target = target;

    target.mProjectRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_projects, "field 'mProjectRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_projects, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyStateRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_project_list_empty_state, "field 'mEmptyStateRelativeLayout'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_holder, "field 'mProgressBar'", FrameLayout.class);
    target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.empty_state_text_view, "field 'mEmptyStateTextView'", TextView.class);
    // The button is looked up once as a plain View and then cast for the field, so one view serves
    // both the field and the click handler.
    View view = Utils.findRequiredView(source, R.id.create_project_button, "field 'mCreateProjectButton' and method 'onCreateProjectButtonClicked'");
    target.mCreateProjectButton = Utils.castView(view, R.id.create_project_button, "field 'mCreateProjectButton'", Button.class);
    // Kept so unbind can detach the click listener after clearing the fragment's fields.
    createProjectButtonView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // processed, which helps keep a double tap from opening the create screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateProjectButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProjectRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyStateRelativeLayout = null;
    target.mProgressBar = null;
    target.mEmptyStateTextView = null;
    target.mCreateProjectButton = null;

    // Removing the listener stops clicks from reaching a fragment whose bindings are gone; a
    // second unbind throws before it gets here.
    createProjectButtonView.setOnClickListener(null);
    createProjectButtonView = null;
  }
}
