/*
 * Points ProjectHomePagerFragment's tab layout and view pager fields at views in an inflated
 * layout and clears them again on unbind. A lookup fails with an exception naming the field when
 * the id is missing or the view has another type.
 */
package com.gallator.growit.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.R;

public class ProjectHomePagerFragment_ViewBinding implements Unbinder {
  private ProjectHomePagerFragment target;

  public ProjectHomePagerFragment_ViewBinding(ProjectHomePagerFragment target, View source) {
    this.target = target;

    target.mProjectHomeTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_project_home, "field 'mProjectHomeTabLayout'", TabLayout.class);
    target.mProjectHomeViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_project_home, "field 'mProjectHomeViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ProjectHomePagerFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProjectHomeTabLayout = null;
    target.mProjectHomeViewPager = null;
  }
}
