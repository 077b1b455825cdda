/*
 * Connects one project-update card's views to the fields of a
 * ProjectUpdatesFragment.ProjectUpdateViewHolder and routes taps to its handlers. The constructor
 * looks up each view by id under the card's root and assigns it to the holder. Five of those views
 * also get a click listener that calls a holder method, and this class keeps a reference to each
 * of them. unbind later reverses both steps, and it may run only once per binding.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class ProjectUpdatesFragment$ProjectUpdateViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in. It is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private ProjectUpdatesFragment.ProjectUpdateViewHolder target;

  /**
   * Views that carry click listeners are kept here only so unbind can detach those listeners
   * again.
   */
  private View viewProfilePicture;

  private View viewOption;

  private View viewOwnerUsername;

  private View viewComment;

  private View viewShowAllComments;

  /**
   * Must run after the card layout is inflated. Every lookup is required, so a layout lacking one
   * of these ids fails here rather than leaving a null field in the holder.
   */
  public ProjectUpdatesFragment$ProjectUpdateViewHolder_ViewBinding(
      final ProjectUpdatesFragment.ProjectUpdateViewHolder target, View source) {
    this.target = target;

    View view;
    target.mProfileRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'mProfileRelativeLayout'", RelativeLayout.class);
    // The picture view is fetched as a plain View first, because the same instance is needed for
    // the field, the listener and the reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.image_view_project_update_profile_picture, "field 'mProfilePictureImageView' and method 'onUpdateUserPictureClicked'");
    target.mProfilePictureImageView = Utils.castView(view, R.id.image_view_project_update_profile_picture, "field 'mProfilePictureImageView'", ImageView.class);
    viewProfilePicture = view;
    // Debounced listener: a burst of taps produces one call, so the profile screen is not opened
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateUserPictureClicked();
      }
    });
    target.mShopIconImageView = Utils.findRequiredViewAsType(source, R.id.shop_icon, "field 'mShopIconImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_view_project_update_owner_username, "field 'mUpdateUsername' and method 'onUpdateUsernameClicked'");
    target.mUpdateUsername = Utils.castView(view, R.id.text_view_project_update_owner_username, "field 'mUpdateUsername'", TextView.class);
    viewOwnerUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateUsernameClicked();
      }
    });
    target.mUpdateAgeTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_update_age, "field 'mUpdateAgeTextView'", TextView.class);
    target.mUpdateContentTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_update_content, "field 'mUpdateContentTextView'", TextView.class);
    target.mUpdateImageView = Utils.findRequiredViewAsType(source, R.id.image_view_project_update_image, "field 'mUpdateImageView'", ImageView.class);
    target.mCommentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_project_update_comment, "field 'mCommentsRecyclerView'", RecyclerView.class);
    // The "See all / See less" text toggles the comment list through collapseComments.
    view = Utils.findRequiredView(source, R.id.text_view_project_update_show_all, "field 'mShowAllCommentsTextView' and method 'collapseComments'");
    target.mShowAllCommentsTextView = Utils.castView(view, R.id.text_view_project_update_show_all, "field 'mShowAllCommentsTextView'", TextView.class);
    viewShowAllComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapseComments();
      }
    });
    // The comment text acts as a button. Its handler records which card the reply is for.
    view = Utils.findRequiredView(source, R.id.text_view_project_update_comment, "field 'mCommentButton' and method 'onCommentClicked'");
    target.mCommentButton = Utils.castView(view, R.id.text_view_project_update_comment, "field 'mCommentButton'", TextView.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClicked();
      }
    });
    target.mUpdatesRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_project_update, "field 'mUpdatesRelativeLayout'", RelativeLayout.class);
    // The option icon opens the remove-update dialog. The holder shows it only to the project
    // owner.
    view = Utils.findRequiredView(source, R.id.image_view_project_update_option, "field 'mOptionImageView' and method 'onUpdateOptionClicked'");
    target.mOptionImageView = Utils.castView(view, R.id.image_view_project_update_option, "field 'mOptionImageView'", ImageView.class);
    viewOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateOptionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local before nulling the field lets the rest of unbind clear the
    // holder while the binding already counts as released.
    ProjectUpdatesFragment.ProjectUpdateViewHolder target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileRelativeLayout = null;
    target.mProfilePictureImageView = null;
    target.mShopIconImageView = null;
    target.mUpdateUsername = null;
    target.mUpdateAgeTextView = null;
    target.mUpdateContentTextView = null;
    target.mUpdateImageView = null;
    target.mCommentsRecyclerView = null;
    target.mShowAllCommentsTextView = null;
    target.mCommentButton = null;
    target.mUpdatesRelativeLayout = null;
    target.mOptionImageView = null;

    // Listeners are removed before the references are dropped, so the anonymous listeners stop
    // pointing at the holder.
    viewProfilePicture.setOnClickListener(null);
    viewProfilePicture = null;
    viewOwnerUsername.setOnClickListener(null);
    viewOwnerUsername = null;
    viewShowAllComments.setOnClickListener(null);
    viewShowAllComments = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewOption.setOnClickListener(null);
    viewOption = null;
  }
}
