/*
 * Binding for the overlay fragment: the constructor finds the dismiss button and overlay root and
 * connects their clicks to the fragment's handlers, and unbind disconnects them.
 */
package com.gallator.growit.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class RateHelperOverlayFragment_ViewBinding implements Unbinder {
  private RateHelperOverlayFragment target;

  private View viewDismissButton;

  private View viewOverlayRoot;

  public RateHelperOverlayFragment_ViewBinding(final RateHelperOverlayFragment target, View source) {
    this.target = target;

    View view;
    // The view is required, and DebouncingOnClickListener keeps a rapid repeat tap from reaching
    // the handler.
    view = Utils.findRequiredView(source, R.id.dismiss_button, "method 'onDismissButtonClick'");
    viewDismissButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDismissButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.overlay_root_view, "method 'onViewClick'");
    viewOverlayRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Bindings can be cleared only once, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDismissButton.setOnClickListener(null);
    viewDismissButton = null;
    viewOverlayRoot.setOnClickListener(null);
    viewOverlayRoot = null;
  }
}
