/*
 * Binds CreateProjectFragment's fields to views of its layout and sends clicks on the location and
 * delete buttons to the fragment's handler methods. The two buttons are required, and their views
 * are kept so unbind can detach their listeners. The text fields, the limit label and the progress
 * holder are optional and stay null when the layout lacks them. Clicks pass through
 * DebouncingOnClickListener, which drops repeat clicks in quick succession.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public final class CreateProjectFragment_ViewBinding implements Unbinder {
  private CreateProjectFragment target;

  /**
   * Kept only so unbind can remove the click listener from the location button.
   */
  private View viewLocationButton;

  private View viewDeleteProject;

  public CreateProjectFragment_ViewBinding(final CreateProjectFragment target, View source) {
    this.target = target;

    View view;
    // The button is looked up as a plain view first, so the same view serves as the click target
    // and, once castView checks it is a Button, as the typed field.
    view = Utils.findRequiredView(source, R.id.location_button, "method 'onLocationButtonClicked'");
    target.mLocationButton = Utils.castView(view, R.id.location_button, "field 'mLocationButton'", Button.class);
    viewLocationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationButtonClicked();
      }
    });
    // Optional lookups leave the field null instead of failing when the layout has no such view.
    target.mEditLocationText = Utils.findOptionalViewAsType(source, R.id.edit_location_text_view, "field 'mEditLocationText'", TextView.class);
    target.mNameEditText = Utils.findOptionalViewAsType(source, R.id.name_edit_text, "field 'mNameEditText'", EditText.class);
    target.mDescriptionEditText = Utils.findOptionalViewAsType(source, R.id.description_edit_text, "field 'mDescriptionEditText'", EditText.class);
    target.mContentLimitTextView = Utils.findOptionalViewAsType(source, R.id.text_view_project_description_limit, "field 'mContentLimitTextView'", TextView.class);
    target.progressbarHolder = Utils.findOptionalViewAsType(source, R.id.progressbar_holder, "field 'progressbarHolder'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.delete_project, "method 'onDeleteProjectClicked'");
    target.projectDeleteButton = Utils.castView(view, R.id.delete_project, "field 'projectDeleteButton'", Button.class);
    viewDeleteProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteProjectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateProjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind throw instead of touching views that were
    // already cleared.
    this.target = null;

    target.mLocationButton = null;
    target.mEditLocationText = null;
    target.mNameEditText = null;
    target.mDescriptionEditText = null;
    target.mContentLimitTextView = null;
    target.progressbarHolder = null;
    target.projectDeleteButton = null;

    // Detaching the listeners stops clicks from reaching a fragment whose bound fields are now
    // null.
    viewLocationButton.setOnClickListener(null);
    viewLocationButton = null;
    viewDeleteProject.setOnClickListener(null);
    viewDeleteProject = null;
  }
}
