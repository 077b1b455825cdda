/*
 * Fills the fragment's three view fields from the inflated layout when ButterKnife.bind runs, and
 * sets them back to null on unbind.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class SearchPageFragment_ViewBinding implements Unbinder {
  private SearchPageFragment target;

  /**
   * findRequiredViewAsType throws, naming the field, when an id is missing from the layout or its
   * view has a different type.
   */
  public SearchPageFragment_ViewBinding(SearchPageFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.searchList, "field 'mListView'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'mProgressBar'", ProgressBar.class);
    target.mResultText = Utils.findRequiredViewAsType(source, R.id.resultText, "field 'mResultText'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchPageFragment target = this.target;
    // Because target is set to null on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mProgressBar = null;
    target.mResultText = null;
  }
}
