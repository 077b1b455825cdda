/*
 * Connects FeaturedSearchFragment's five view fields to views in its inflated layout, following
 * the ButterKnife @BindView pattern. The constructor finds each view by id and type and assigns it
 * to the target, and unbind sets those fields back to null.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class FeaturedSearchFragment_ViewBinding implements Unbinder {
  private FeaturedSearchFragment target;

  public FeaturedSearchFragment_ViewBinding(FeaturedSearchFragment target, View source) {
    this.target = target;

    // A view that is missing from the layout or has the wrong class throws at bind time, and the
    // message names the field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.searchList, "field 'mListView'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'mProgressBar'", ProgressBar.class);
    target.mResultText = Utils.findRequiredViewAsType(source, R.id.resultText, "field 'mResultText'", TextView.class);
    target.mLocationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'mLocationLayout'", RelativeLayout.class);
    target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.location_textview, "field 'mLocationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FeaturedSearchFragment target = this.target;
    // unbind can run only once per binding; a second call throws because target has already been
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mProgressBar = null;
    target.mResultText = null;
    target.mLocationLayout = null;
    target.mLocationTextView = null;
  }
}
