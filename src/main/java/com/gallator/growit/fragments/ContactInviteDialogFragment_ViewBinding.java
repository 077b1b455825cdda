/*
 * Wires ContactInviteDialogFragment's two bound fields to views in the inflated layout and clears
 * them again on unbind. The constructor fails if either view is missing or has the wrong type.
 * Unbind may run only once, and a second call throws IllegalStateException.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class ContactInviteDialogFragment_ViewBinding implements Unbinder {
  private ContactInviteDialogFragment target;

  public ContactInviteDialogFragment_ViewBinding(ContactInviteDialogFragment target,
      View source) {
    this.target = target;

    target.contactsLayout = Utils.findRequiredViewAsType(source, R.id.contacts_linear_layout, "field 'contactsLayout'", LinearLayout.class);
    target.cancelCardView = Utils.findRequiredViewAsType(source, R.id.card_view_cancel, "field 'cancelCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    ContactInviteDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsLayout = null;
    target.cancelCardView = null;
  }
}
