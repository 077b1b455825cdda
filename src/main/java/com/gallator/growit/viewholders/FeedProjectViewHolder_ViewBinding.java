/*
 * Connects a FeedProjectViewHolder to the views of its card and routes taps to the holder's
 * handlers. The constructor looks up each view by id and assigns it to the holder's field. If an
 * id is missing or has the wrong type, the lookup fails with an error that names the field or
 * method. The five clickable views are also kept here so that unbind can detach their listeners.
 * unbind may run only once: it clears the stored target first, then nulls every holder field and
 * removes every listener.
 */
package com.gallator.growit.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class FeedProjectViewHolder_ViewBinding implements Unbinder {
  private FeedProjectViewHolder target;

  /**
   * These clickable views are kept only so that unbind can remove the listeners set on them.
   */
  private View mTitleView;

  private View mUsernameView;

  private View mFollowingView;

  private View mFollowView;

  private View mShareView;

  public FeedProjectViewHolder_ViewBinding(final FeedProjectViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent from the source view or the view is not a CardView; the quoted
    // text names the field in that error.
    target.mProjectCardView = Utils.findRequiredViewAsType(source, R.id.card_view_project, "field 'mProjectCardView'", CardView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.text_view_project_card_title, "field 'mTitleTextView' and method 'onTitleClicked'");
    target.mTitleTextView = Utils.castView(view, R.id.text_view_project_card_title, "field 'mTitleTextView'", TextView.class);
    mTitleView = view;
    // The debouncing listener filters rapid repeat clicks and passes each accepted tap to the
    // holder's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClicked();
      }
    });
    target.mShopIconImageView = Utils.findRequiredViewAsType(source, R.id.shop_icon, "field 'mShopIconImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_view_project_card_username, "field 'mUsernameTextView' and method 'displayProfile'");
    target.mUsernameTextView = Utils.castView(view, R.id.text_view_project_card_username, "field 'mUsernameTextView'", TextView.class);
    mUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.displayProfile();
      }
    });
    target.mPlantCountTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_plant_count, "field 'mPlantCountTextView'", TextView.class);
    target.mLockLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_project_card_lock, "field 'mLockLinearLayout'", LinearLayout.class);
    target.mLockImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_card_lock_icon, "field 'mLockImageView'", ImageView.class);
    target.mLockTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_card_lock, "field 'mLockTextView'", TextView.class);
    // The Following row calls unfollowProject and the Follow row calls followProject, so tapping
    // whichever one is visible reverses the state.
    view = Utils.findRequiredView(source, R.id.linear_layout_project_following, "field 'mFollowingLinearLayout' and method 'unfollowProject'");
    target.mFollowingLinearLayout = Utils.castView(view, R.id.linear_layout_project_following, "field 'mFollowingLinearLayout'", LinearLayout.class);
    mFollowingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unfollowProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_layout_project_follow, "field 'mFollowLinearLayout' and method 'followProject'");
    target.mFollowLinearLayout = Utils.castView(view, R.id.linear_layout_project_follow, "field 'mFollowLinearLayout'", LinearLayout.class);
    mFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followProject();
      }
    });
    target.mAgeTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_age, "field 'mAgeTextView'", TextView.class);
    target.mMainPlantImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_main_plant, "field 'mMainPlantImageView'", ImageView.class);
    target.mLeftPlantImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_left_plant, "field 'mLeftPlantImageView'", ImageView.class);
    target.mRightPlantImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_right_plant, "field 'mRightPlantImageView'", ImageView.class);
    // The share row is bound only for its click; the holder has no field for it.
    view = Utils.findRequiredView(source, R.id.linear_layout_project_card_share, "method 'onShareProject'");
    mShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareProject();
      }
    });
  }

  @Override
  public void unbind() {
    FeedProjectViewHolder target = this.target;
    // Because target is cleared first, a second unbind throws instead of touching views that are
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProjectCardView = null;
    target.mTitleTextView = null;
    target.mShopIconImageView = null;
    target.mUsernameTextView = null;
    target.mPlantCountTextView = null;
    target.mLockLinearLayout = null;
    target.mLockImageView = null;
    target.mLockTextView = null;
    target.mFollowingLinearLayout = null;
    target.mFollowLinearLayout = null;
    target.mAgeTextView = null;
    target.mMainPlantImageView = null;
    target.mLeftPlantImageView = null;
    target.mRightPlantImageView = null;

    // Removing the listeners drops the views' references to the holder, which each anonymous
    // listener keeps.
    mTitleView.setOnClickListener(null);
    mTitleView = null;
    mUsernameView.setOnClickListener(null);
    mUsernameView = null;
    mFollowingView.setOnClickListener(null);
    mFollowingView = null;
    mFollowView.setOnClickListener(null);
    mFollowView = null;
    mShareView.setOnClickListener(null);
    mShareView = null;
  }
}
