/*
 * Connects a ProjectUpdateCommentViewHolder to the views in its row layout. The constructor looks
 * up four required views by id, stores them in the holder's fields, and attaches debounced click
 * listeners to the profile picture and the username layout that call back into the holder.
 * unbind() reverses all of this, and it may run only once per instance.
 */
package com.gallator.growit.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class ProjectUpdateCommentAdapter$ProjectUpdateCommentViewHolder_ViewBinding implements Unbinder {
  private ProjectUpdateCommentAdapter.ProjectUpdateCommentViewHolder target;

  private View profilePictureView;

  private View usernameLayoutView;

  public ProjectUpdateCommentAdapter$ProjectUpdateCommentViewHolder_ViewBinding(final ProjectUpdateCommentAdapter.ProjectUpdateCommentViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The profile picture view is also kept in a field so unbind() can detach its listener.
    // findRequiredView throws an exception naming the field and method if the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.image_view_project_comment_profile_picture, "field 'mCommentUserImageView' and method 'onProfilePictureclicked'");
    target.mCommentUserImageView = Utils.castView(view, R.id.image_view_project_comment_profile_picture, "field 'mCommentUserImageView'", ImageView.class);
    profilePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfilePictureclicked();
      }
    });
    target.mShopIconImageView = Utils.findRequiredViewAsType(source, R.id.shop_icon, "field 'mShopIconImageView'", ImageView.class);
    target.mCommentUserNameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_comment_username, "field 'mCommentUserNameTextView'", TextView.class);
    target.mCommentTextView = Utils.findRequiredViewAsType(source, R.id.text_view_project_comment_text, "field 'mCommentTextView'", TextView.class);
    // The username layout is only clickable and is not stored on the holder, so this binder keeps
    // the only reference to it.
    view = Utils.findRequiredView(source, R.id.linear_layout_project_comment_username, "method 'displayProfile'");
    usernameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.displayProfile();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectUpdateCommentAdapter.ProjectUpdateCommentViewHolder target = this.target;
    // target doubles as the bound flag: a second unbind() call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentUserImageView = null;
    target.mShopIconImageView = null;
    target.mCommentUserNameTextView = null;
    target.mCommentTextView = null;

    profilePictureView.setOnClickListener(null);
    profilePictureView = null;
    usernameLayoutView.setOnClickListener(null);
    usernameLayoutView = null;
  }
}
