/*
 * Connects QuestionListFragment's five view fields to the inflated layout. The constructor looks
 * up each required view by id and expected type and assigns it to the matching field. unbind sets
 * all five back to null. A second unbind throws, because the target reference is cleared by the
 * first.
 */
package com.gallator.growit.qa;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class QuestionListFragment_ViewBinding implements Unbinder {
    private QuestionListFragment target;

    /**
     * Each lookup passes its field name, so a failed lookup can report which field it was for.
     */
    public QuestionListFragment_ViewBinding(QuestionListFragment target, View source) {
        this.target = target;

        target.mQuestionRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_questions, "field 'mQuestionRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_questions, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyStateRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_question_list_empty_state, "field 'mEmptyStateRelativeLayout'", RelativeLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_holder, "field 'mProgressBar'", FrameLayout.class);
        target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.empty_state_text_view, "field 'mEmptyStateTextView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        QuestionListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuestionRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mEmptyStateRelativeLayout = null;
        target.mProgressBar = null;
        target.mEmptyStateTextView = null;
    }
}
