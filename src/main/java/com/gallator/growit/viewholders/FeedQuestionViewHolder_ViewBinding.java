/*
 * Wires a FeedQuestionViewHolder to the views of one inflated question card. The constructor looks
 * up each required view by id in source, stores it in the matching field of the target, and gives
 * five of those views a debouncing click listener that forwards taps to a holder method. unbind
 * reverses this: it nulls the holder's view fields and removes the five listeners. A binding can
 * be unbound only once, because the cleared target field marks it as spent.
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

public class FeedQuestionViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in. unbind sets it to null, which is how a second unbind call is detected.
   */
  private FeedQuestionViewHolder target;

  /**
   * Kept only so unbind can detach the title's click listener; the other four View fields below
   * serve the same purpose for their views.
   */
  private View viewTitle;

  private View viewUsername;

  private View viewFollowing;

  private View viewFollow;

  private View viewShare;

  public FeedQuestionViewHolder_ViewBinding(final FeedQuestionViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has a different
    // class. A layout missing any of these ids therefore fails during construction instead of
    // leaving a null field to fail later.
    target.mQuestionCardView = Utils.findRequiredViewAsType(source, R.id.card_view_question, "field 'mQuestionCardView'", CardView.class);
    // For clickable views the lookup and the cast are done in two steps so the same View can then
    // receive a listener. The description string names both the field and the method, for use in
    // the error message.
    view = Utils.findRequiredView(source, R.id.text_view_question_card_title, "field 'mTitleTextView' and method 'onTitleClicked'");
    target.mTitleTextView = Utils.castView(view, R.id.text_view_question_card_title, "field 'mTitleTextView'", TextView.class);
    viewTitle = view;
    // The debouncing listener drops taps that arrive before the previous tap has been handled, so
    // a quick double tap reaches onTitleClicked once.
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
    // The following and follow layouts are wired to opposite actions: unfollowQuestion and
    // followQuestion respectively.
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
    // Last lookup; if any earlier lookup threw, the holder is left with only some fields set.
    target.mFilmStripLayout = Utils.findRequiredViewAsType(source, R.id.filmStrip, "field 'mFilmStripLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FeedQuestionViewHolder target = this.target;
    // A second call throws IllegalStateException. The target is cleared before anything else, so
    // the binding counts as spent even if a later step fails.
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

    // Listeners are removed so these views stop holding anonymous objects that reference the
    // holder.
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
