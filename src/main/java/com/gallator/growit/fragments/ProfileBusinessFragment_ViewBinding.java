/*
 * Connects the nine view fields of ProfileBusinessFragment to views in its inflated layout, and
 * clears them again on unbind.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class ProfileBusinessFragment_ViewBinding implements Unbinder {
  private ProfileBusinessFragment target;

  /**
   * Each lookup finds the view by id in source and casts it; findRequiredViewAsType throws when
   * the id is missing or the view has another type, using the description string to name the field
   * in the error.
   */
  public ProfileBusinessFragment_ViewBinding(ProfileBusinessFragment target, View source) {
    this.target = target;

    target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.text_view_profile_location, "field 'mLocationTextView'", TextView.class);
    target.mWebsiteTextView = Utils.findRequiredViewAsType(source, R.id.text_view_profile_website, "field 'mWebsiteTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.text_view_profile_phone, "field 'mPhoneTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.text_view_profile_date, "field 'mDateTextView'", TextView.class);
    target.mHourTextView = Utils.findRequiredViewAsType(source, R.id.text_view_profile_hour, "field 'mHourTextView'", TextView.class);
    target.mWebsiteLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_profile_website, "field 'mWebsiteLinearLayout'", LinearLayout.class);
    target.mPhoneLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_profile_phone, "field 'mPhoneLinearLayout'", LinearLayout.class);
    target.mAddressLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_profile_location, "field 'mAddressLinearLayout'", LinearLayout.class);
    target.mCardLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_profile_location_card, "field 'mCardLinearLayout'", LinearLayout.class);
  }

  /**
   * The target reference is cleared first, so a second unbind throws instead of running twice;
   * nulling the fields drops the fragment's references to the views.
   */
  @Override
  public void unbind() {
    ProfileBusinessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationTextView = null;
    target.mWebsiteTextView = null;
    target.mPhoneTextView = null;
    target.mDateTextView = null;
    target.mHourTextView = null;
    target.mWebsiteLinearLayout = null;
    target.mPhoneLinearLayout = null;
    target.mAddressLinearLayout = null;
    target.mCardLinearLayout = null;
  }
}
