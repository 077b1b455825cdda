/*
 * Fills OnboardingFragment's seven view fields from the inflated layout by id and nulls them on
 * unbind. The constructor performs every lookup, so the fields are usable as soon as it returns.
 * unbind may run only once per instance.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class OnboardingFragment_ViewBinding implements Unbinder {
  private OnboardingFragment target;

  public OnboardingFragment_ViewBinding(OnboardingFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated class, and names the
    // field in the message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view_onboarding, "field 'mImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.text_view_onboarding_title, "field 'mTitleTextView'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.text_view_onboarding_description, "field 'mContentTextView'", TextView.class);
    target.mAddIcon = Utils.findRequiredViewAsType(source, R.id.image_view_add_icon, "field 'mAddIcon'", ImageView.class);
    target.mFilterIcon = Utils.findRequiredViewAsType(source, R.id.image_view_filter_icon, "field 'mFilterIcon'", ImageView.class);
    target.mHelpidIcon = Utils.findRequiredViewAsType(source, R.id.image_view_helpid_icon, "field 'mHelpidIcon'", ImageView.class);
    target.mQAIcon = Utils.findRequiredViewAsType(source, R.id.image_view_qa_icon, "field 'mQAIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnboardingFragment target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the layout being torn
    // down.
    target.mImageView = null;
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mAddIcon = null;
    target.mFilterIcon = null;
    target.mHelpidIcon = null;
    target.mQAIcon = null;
  }
}
