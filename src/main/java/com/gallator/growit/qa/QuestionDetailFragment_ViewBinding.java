/*
 * Binds the question detail screen's views into a QuestionDetailFragment and wires its two
 * interactive views. A click on the username calls displayProfile, and touches on the send button
 * go to sendAnswer$app_release. Every lookup is required, so the layout must hold each id with the
 * stated type or binding fails. The two wired views are kept here so unbind can detach their
 * listeners.
 */
package com.gallator.growit.qa;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;
import com.gallator.growit.views.NumberlessMentionsEditText;

public final class QuestionDetailFragment_ViewBinding implements Unbinder {
  private QuestionDetailFragment target;

  /**
   * This view and viewSendButton are kept only so unbind can remove their listeners.
   */
  private View viewUsername;

  private View viewSendButton;

  public QuestionDetailFragment_ViewBinding(final QuestionDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mAnswersRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_question_answers, "field 'mAnswersRecyclerView'", RecyclerView.class);
    target.mCategoryTextView = Utils.findRequiredViewAsType(source, R.id.text_view_question_detail_title, "field 'mCategoryTextView'", TextView.class);
    // The description names both the field and the method that depend on this view.
    view = Utils.findRequiredView(source, R.id.text_view_question_detail_username, "field 'mUsernameTextView' and method 'displayProfile'");
    target.mUsernameTextView = Utils.castView(view, R.id.text_view_question_detail_username, "field 'mUsernameTextView'", TextView.class);
    viewUsername = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens the profile only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.displayProfile();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_holder, "field 'mProgressBar'", FrameLayout.class);
    target.mShopIconImageView = Utils.findRequiredViewAsType(source, R.id.shop_icon, "field 'mShopIconImageView'", ImageView.class);
    target.mAnswerEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_question_answer, "field 'mAnswerEditText'", NumberlessMentionsEditText.class);
    target.mSuggestionRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_question_answer_suggestion, "field 'mSuggestionRelativeLayout'", RelativeLayout.class);
    target.suggestionsList = Utils.findRequiredViewAsType(source, R.id.recycler_view_question_answer_suggestion, "field 'suggestionsList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.image_view_question_answer_submit, "field 'mSendButton' and method 'sendAnswer$app_release'");
    target.mSendButton = Utils.castView(view, R.id.image_view_question_answer_submit, "field 'mSendButton'", ImageView.class);
    viewSendButton = view;
    // A touch listener is used here, not a debounced click listener. The handler gets no
    // MotionEvent and runs for each touch event delivered. Its boolean result decides whether the
    // event counts as consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.sendAnswer$app_release();
      }
    });
    // The Toolbar field is bound from the questions_more_options id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.questions_more_options, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    QuestionDetailFragment target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswersRecyclerView = null;
    target.mCategoryTextView = null;
    target.mUsernameTextView = null;
    target.mProgressBar = null;
    target.mShopIconImageView = null;
    target.mAnswerEditText = null;
    target.mSuggestionRelativeLayout = null;
    target.suggestionsList = null;
    target.mSendButton = null;
    target.toolbar = null;

    viewUsername.setOnClickListener(null);
    viewUsername = null;
    // The touch listener is removed the same way it was set, so the view no longer holds the
    // fragment.
    viewSendButton.setOnTouchListener(null);
    viewSendButton = null;
  }
}
