/*
 * Connects seven clickable views in a PhotoDetailsActivity layout to the activity's matching
 * handler methods, and can later detach them. Building the binding looks up each view by id under
 * the given root and stores it in its own field. It then gives the view a
 * DebouncingOnClickListener that forwards the click to the activity. unbind reverses this for
 * every stored view, and it may be called only once per instance.
 */
package com.gallator.growit.activities.plant;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public final class PhotoDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind uses null as the marker that the bindings were
   * already cleared.
   */
  private PhotoDetailsActivity target;
  private View addToProjectsView;
  private View addPhotoButtonView;
  private View deletePlantButtonView;
  private View savePhotoButtonView;
  private View doneButtonView;
  private View clearProjectsButtonView;
  private View backButtonView;

  /**
   * Uses the window's decor view as the root, so the ids are searched across the activity's whole
   * view tree.
   */
  public PhotoDetailsActivity_ViewBinding(PhotoDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoDetailsActivity_ViewBinding(final PhotoDetailsActivity target, View source) {
    this.target = target;
    // findRequiredView throws if the id is not in the tree; the description string names the
    // handler so that error says which binding failed.
    View view = Utils.findRequiredView(source, R.id.addToProjectsInfoTextView, "method 'onAddToProjectsClicked'");
    this.addToProjectsView = view;
    // The listener captures the activity directly, which is why unbind must remove it to drop that
    // reference.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddToProjectsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_suggest_new_plant_back, "method 'onBackButtonClicked'");
    this.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'onDoneButtonClicked'");
    this.doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.addphoto_button, "method 'onAddPhotoButtonClicked'");
    this.addPhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddPhotoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onSavePhotoButtonClicked'");
    this.savePhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSavePhotoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_plant_button, "method 'onDeletePlantButtonClicked'");
    this.deletePlantButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeletePlantButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_projects_button, "method 'onClearProjectsButtonClicked'");
    this.clearProjectsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearProjectsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails loudly instead of repeating the work on fields that are already null.
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    // The listener is removed before the field is nulled, because once the field is null the view
    // can no longer be reached to detach it.
    this.addToProjectsView.setOnClickListener(null);
    this.addToProjectsView = null;
    this.backButtonView.setOnClickListener(null);
    this.backButtonView = null;
    this.doneButtonView.setOnClickListener(null);
    this.doneButtonView = null;
    this.addPhotoButtonView.setOnClickListener(null);
    this.addPhotoButtonView = null;
    this.savePhotoButtonView.setOnClickListener(null);
    this.savePhotoButtonView = null;
    this.deletePlantButtonView.setOnClickListener(null);
    this.deletePlantButtonView = null;
    this.clearProjectsButtonView.setOnClickListener(null);
    this.clearProjectsButtonView = null;
  }
}
