/*
 * Connects InvitePagerFragment's tab layout and pager fields to views found by id in the inflated
 * layout, and clears them again on unbind.
 */
package com.gallator.growit.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.R;

public class InvitePagerFragment_ViewBinding implements Unbinder {
  private InvitePagerFragment target;

  public InvitePagerFragment_ViewBinding(InvitePagerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails at bind time.
    target.mInviteHomeTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_invite_pager, "field 'mInviteHomeTabLayout'", TabLayout.class);
    target.mInviteHomeViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_invite, "field 'mInviteHomeViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    InvitePagerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInviteHomeTabLayout = null;
    target.mInviteHomeViewPager = null;
  }
}
