/*
 * Wires a ProjectViewHolder to the views of one inflated project card. The constructor finds each
 * required view by id in source and casts it into the holder's field, throwing at once if an id is
 * missing or has the wrong type. Five views also get a debouncing click listener that calls the
 * holder's title, profile, unfollow, follow and share handlers. unbind clears those fields and
 * listeners and may be called only once.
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

public class ProjectViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in; unbind nulls it to mark the binding as spent.
   */
  private ProjectViewHolder target;

  /**
   * Stored only so unbind can remove this view's listener; the other four View fields work the
   * same way.
   */
  private View viewTitle;

  private View viewUsername;

  private View viewFollowing;

  private View viewFollow;

  private View viewShare;

  public ProjectViewHolder_ViewBinding(final ProjectViewHolder target, View source) {
    this.target = target;

    View view;
    // The card view is needed first by the holder, which sets its margins in bindProjectItem.
    target.mProjectCardView = Utils.findRequiredViewAsType(source, R.id.card_view_project, "field 'mProjectCardView'", CardView.class);
    // The lookup and the cast are split so the found view can also take a listener. The
    // description string names the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.text_view_project_card_title, "field 'mTitleTextView' and method 'onTitleClicked'");
    target.mTitleTextView = Utils.castView(view, R.id.text_view_project_card_title, "field 'mTitleTextView'", TextView.class);
    viewTitle = view;
    // The debouncing listener ignores taps that arrive before the previous tap has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
    target.mShopIconImageView = Utils.findRequiredViewAsType(source, R.id.shop_icon, "field 'mShopIconImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_view_project_card_username, "field 'mUsernameTextView' and method 'displayProfile'");
    target.mUsernameTextView = Utils.castView(view, R.id.text_view_project_card_username, "field 'mUsernameTextView'", TextView.class);
    viewUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.displayProfile();
      }
    });
    target.mPlantCountTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_plant_count, "field 'mPlantCountTextView'", TextView.class);
    target.mLockLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_project_card_lock, "field 'mLockLinearLayout'", LinearLayout.class);
    target.mLockImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_card_lock_icon, "field 'mLockImageView'", ImageView.class);
    target.mLockTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_card_lock, "field 'mLockTextView'", TextView.class);
    // The following layout calls unfollowProject and the follow layout calls followProject. The
    // holder keeps only one of them visible.
    view = Utils.findRequiredView(source, R.id.linear_layout_project_following, "field 'mFollowingLinearLayout' and method 'unfollowProject'");
    target.mFollowingLinearLayout = Utils.castView(view, R.id.linear_layout_project_following, "field 'mFollowingLinearLayout'", LinearLayout.class);
    viewFollowing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unfollowProject();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_layout_project_follow, "field 'mFollowLinearLayout' and method 'followProject'");
    target.mFollowLinearLayout = Utils.castView(view, R.id.linear_layout_project_follow, "field 'mFollowLinearLayout'", LinearLayout.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.followProject();
      }
    });
    target.mAgeTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_age, "field 'mAgeTextView'", TextView.class);
    target.mMainPlantImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_main_plant, "field 'mMainPlantImageView'", ImageView.class);
    target.mLeftPlantImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_left_plant, "field 'mLeftPlantImageView'", ImageView.class);
    target.mRightPlantImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_right_plant, "field 'mRightPlantImageView'", ImageView.class);
    // Share layout listener; the holder hides this layout for owners' private projects.
    view = Utils.findRequiredView(source, R.id.linear_layout_project_card_share, "field 'mShareLinearLayout' and method 'onShareProject'");
    target.mShareLinearLayout = Utils.castView(view, R.id.linear_layout_project_card_share, "field 'mShareLinearLayout'", LinearLayout.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareProject();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectViewHolder target = this.target;
    // A second call throws IllegalStateException. The target is nulled first so the binding stays
    // spent even if a later step fails.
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
    target.mShareLinearLayout = null;

    // Removing the listeners drops their references to the holder along with the view references.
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
