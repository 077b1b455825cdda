/*
 * Wires clicks on the invite image to InviteFacebookFragment.onInviteClicked and removes that
 * listener on unbind.
 */
package com.gallator.growit.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class InviteFacebookFragment_ViewBinding implements Unbinder {
  private InviteFacebookFragment target;

  private View facebookInviteView;

  public InviteFacebookFragment_ViewBinding(final InviteFacebookFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_view_facebook_invite, "method 'onInviteClicked'");
    // Kept so that unbind can detach the listener from this same view.
    facebookInviteView = view;
    // The debouncing listener ignores a click that follows too closely after one it has just
    // handled, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener stops the view from calling back into the fragment after unbinding.
    facebookInviteView.setOnClickListener(null);
    facebookInviteView = null;
  }
}
