/*
 * Connects QuestionViewHolder's view fields and click handlers to the views of the item layout.
 * The constructor looks up each id in source, casts it to the field's type and stores it on the
 * target; the findRequired calls throw with the quoted field description when an id is missing or
 * has the wrong type. Five views also get a DebouncingOnClickListener that forwards to the
 * matching handler, and those views are kept in fields so unbind can detach the listeners again.
 * unbind may run only once; it nulls the target's view fields and drops every listener reference.
 */
package com.gallator.growit.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class QuestionViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses null to detect a second call.
   */
  private QuestionViewHolder target;

  private View viewTitle;

  private View viewUsername;

  private View viewFollowing;

  private View viewFollow;

  private View viewShare;

  public QuestionViewHolder_ViewBinding(final QuestionViewHolder target, View source) {
    this.target = target;

    // Reused for each clickable view: found, cast into the target field, remembered in its own
    // field, then given a listener.
    View view;
    target.mQuestionCardView = Utils.findRequiredViewAsType(source, R.id.card_view_question, "field 'mQuestionCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.text_view_question_card_title, "field 'mTitleTextView' and method 'onTitleClicked'");
    target.mTitleTextView = Utils.castView(view, R.id.text_view_question_card_title, "field 'mTitleTextView'", TextView.class);
    viewTitle = view;
    // The debouncing listener suppresses rapid repeated taps before onTitleClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
    target.mShopIconImageView = Utils.findRequiredViewAsType(source, R.id.shop_icon, "field 'mShopIconImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_view_question_card_username, "field 'mUsernameTextView' and method 'displayProfile'");
    target.mUsernameTextView = Utils.castView(view, R.id.text_view_question_card_username, "field 'mUsernameTextView'", TextView.class);
    viewUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.displayProfile();
      }
    });
    target.mAnswerCountTextView = Utils.findRequiredViewAsType(source, R.id.text_view_question_answer_count, "field 'mAnswerCountTextView'", TextView.class);
    // Tapping the "following" layout unfollows, and the "follow" layout below follows.
    view = Utils.findRequiredView(source, R.id.linear_layout_question_following, "field 'mFollowingLinearLayout' and method 'unfollowQuestion'");
    target.mFollowingLinearLayout = Utils.castView(view, R.id.linear_layout_question_following, "field 'mFollowingLinearLayout'", LinearLayout.class);
    viewFollowing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unfollowQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_layout_question_follow, "field 'mFollowLinearLayout' and method 'followQuestion'");
    target.mFollowLinearLayout = Utils.castView(view, R.id.linear_layout_question_follow, "field 'mFollowLinearLayout'", LinearLayout.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the no-argument overload, which sends a follow request with true.
        target.followQuestion();
      }
    });
    target.mAgeTextView = Utils.findRequiredViewAsType(source, R.id.text_view_question_age, "field 'mAgeTextView'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.text_view_question_content, "field 'mContentTextView'", TextView.class);
    target.mContentForegroundTextView = Utils.findRequiredViewAsType(source, R.id.text_view_question_content_foreground, "field 'mContentForegroundTextView'", TextView.class);
    target.mMainPlantImageView = Utils.findRequiredViewAsType(source, R.id.image_view_question_picture, "field 'mMainPlantImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_layout_question_card_share, "field 'mShareLinearLayout' and method 'onShareProject'");
    target.mShareLinearLayout = Utils.castView(view, R.id.linear_layout_question_card_share, "field 'mShareLinearLayout'", LinearLayout.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareProject();
      }
    });
    target.mFilmStripLayout = Utils.findRequiredViewAsType(source, R.id.filmStrip, "field 'mFilmStripLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    QuestionViewHolder target = this.target;
    // A second call throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionCardView = null;
    target.mTitleTextView = null;
    target.mShopIconImageView = null;
    target.mUsernameTextView = null;
    target.mAnswerCountTextView = null;
    target.mFollowingLinearLayout = null;
    target.mFollowLinearLayout = null;
    target.mAgeTextView = null;
    target.mContentTextView = null;
    target.mContentForegroundTextView = null;
    target.mMainPlantImageView = null;
    target.mShareLinearLayout = null;
    target.mFilmStripLayout = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // holder reachable after unbind.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewUsername.setOnClickListener(null);
    viewUsername = null;
    viewFollowing.setOnClickListener(null);
    viewFollowing = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
