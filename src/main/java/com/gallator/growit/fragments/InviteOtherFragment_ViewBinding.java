/*
 * Connects InviteOtherFragment's three invite buttons to its email, SMS and share handlers,
 * keeping each button so that unbind can detach its listener. Construction finds each required
 * view in turn. Unbind clears target first, then every listener and reference.
 */
package com.gallator.growit.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class InviteOtherFragment_ViewBinding implements Unbinder {
  private InviteOtherFragment target;

  private View inviteEmailButton;

  private View inviteSmsButton;

  private View inviteShareButton;

  public InviteOtherFragment_ViewBinding(final InviteOtherFragment target, View source) {
    this.target = target;

    // One local is reused for each lookup, and the field assignment after each lookup keeps the
    // reference that unbind needs.
    View view;
    view = Utils.findRequiredView(source, R.id.button_invite_email, "method 'onInviteEmailClicked'");
    inviteEmailButton = view;
    // Debouncing ignores a click that follows too closely after one just handled, so a double tap
    // triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_invite_sms, "method 'onInviteSMSClicked'");
    inviteSmsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteSMSClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_invite_share, "method 'onInviteShareClicked'");
    inviteShareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared first, so a second call throws instead of calling setOnClickListener on
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the buttons from calling into the fragment after its views are
    // released.
    inviteEmailButton.setOnClickListener(null);
    inviteEmailButton = null;
    inviteSmsButton.setOnClickListener(null);
    inviteSmsButton = null;
    inviteShareButton.setOnClickListener(null);
    inviteShareButton = null;
  }
}
