/*
 * Looks up InviteContactFragment's five bound views in the inflated layout and writes them into
 * the fragment's fields. On unbind it nulls all five, so the fragment holds no views once its
 * layout is gone.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class InviteContactFragment_ViewBinding implements Unbinder {
  private InviteContactFragment target;

  public InviteContactFragment_ViewBinding(InviteContactFragment target, View source) {
    this.target = target;

    // Each lookup casts to the field's type. A missing id or a wrong view class fails during
    // construction, with the quoted field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'mSearchLayout'", RelativeLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mEmptyStateContainer = Utils.findRequiredViewAsType(source, R.id.contact_list_empty_state, "field 'mEmptyStateContainer'", RelativeLayout.class);
    target.mProgressbarHolder = Utils.findRequiredViewAsType(source, R.id.progressbar_holder, "field 'mProgressbarHolder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    InviteContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so calling unbind twice throws instead of touching the
    // fragment again.
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchLayout = null;
    target.mSearchView = null;
    target.mEmptyStateContainer = null;
    target.mProgressbarHolder = null;
  }
}
