/*
 * Binds the fragment's header, pager, toggle, progress and toolbar views by id into its fields,
 * and throws if any required view is missing or has the wrong type. The username view also gets a
 * click listener that calls displayProfile. unbind undoes this once: it clears every field and the
 * click listener and throws if called again.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.R;

public class ProjectDetailPagerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private ProjectDetailPagerFragment target;

  /**
   * Kept so unbind can remove the click listener it sets.
   */
  private View userNameView;

  @UiThread
  public ProjectDetailPagerFragment_ViewBinding(final ProjectDetailPagerFragment target, View source) {
    this.target = target;

    target.mTopLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_project_detail, "field 'mTopLinearLayout'", LinearLayout.class);
    target.mProjectDetailTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_project_detail, "field 'mProjectDetailTabLayout'", TabLayout.class);
    target.mProjectDetailViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_project_detail, "field 'mProjectDetailViewPager'", ViewPager.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_detail_title, "field 'mTitleTextView'", TextView.class);
    target.mShopIconImageView = Utils.findRequiredViewAsType(source, R.id.shop_icon, "field 'mShopIconImageView'", ImageView.class);
    View view;
    // Looked up once and used both for the field and for the click handler. The debouncing
    // listener ignores repeated clicks in quick succession.
    view = Utils.findRequiredView(source, R.id.text_view_project_detail_username, "field 'mUserTextView' and method 'displayProfile'");
    target.mUserTextView = Utils.castView(view, R.id.text_view_project_detail_username, "field 'mUserTextView'", TextView.class);
    userNameView = view;
    userNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayProfile();
      }
    });
    target.mPublicToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button_project_public, "field 'mPublicToggleButton'", ToggleButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_holder, "field 'mProgressBar'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.projects_more_options, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDetailPagerFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLinearLayout = null;
    target.mProjectDetailTabLayout = null;
    target.mProjectDetailViewPager = null;
    target.mTitleTextView = null;
    target.mShopIconImageView = null;
    target.mUserTextView = null;
    target.mPublicToggleButton = null;
    target.mProgressBar = null;
    target.toolbar = null;

    userNameView.setOnClickListener(null);
    userNameView = null;
  }
}
