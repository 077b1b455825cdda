/*
 * Connects the project updates screen's views to ProjectUpdatesFragment fields and routes four
 * click targets to its methods: add photo, send update, send comment and remove image. A view that
 * needs both a field and a click handler is looked up once and then cast; remove image gets only a
 * handler. unbind sets every field to null, detaches the four listeners and can run only once.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;
import com.gallator.growit.views.NumberlessMentionsEditText;

public class ProjectUpdatesFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * cleared.
   */
  private ProjectUpdatesFragment target;

  /**
   * The four click views are kept only so unbind can detach their listeners.
   */
  private View addPhotoClickView;
  private View sendClickView;
  private View commentSendClickView;
  private View removeImageClickView;

  public ProjectUpdatesFragment_ViewBinding(final ProjectUpdatesFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted description when the layout lacks the id or the view is
    // not of the requested class, so a layout mismatch shows up on the first bind.
    target.mProjectRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_project_updates, "field 'mProjectRecyclerView'", RecyclerView.class);
    target.mPhotoRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_project_update_photo, "field 'mPhotoRelativeLayout'", RelativeLayout.class);
    target.mUpdateThumbnailImagelView = Utils.findRequiredViewAsType(source, R.id.image_view_project_update_add_photo_thumbnail, "field 'mUpdateThumbnailImagelView'", ImageView.class);
    target.mUpdateToolLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_project_update_tool, "field 'mUpdateToolLinearLayout'", LinearLayout.class);
    target.mCommentToolLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_project_comment_tool, "field 'mCommentToolLinearLayout'", LinearLayout.class);
    target.mUpdateContentLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_project_update_content, "field 'mUpdateContentLinearLayout'", LinearLayout.class);
    target.mUpdateEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_project_update, "field 'mUpdateEditText'", NumberlessMentionsEditText.class);
    // The camera image view is also the add-photo button: one lookup serves both the field and the
    // click handler.
    View view = Utils.findRequiredView(source, R.id.image_view_project_update_add_photo, "field 'mCameraImageView' and method 'onAddPhotoClicked'");
    target.mCameraImageView = Utils.castView(view, R.id.image_view_project_update_add_photo, "field 'mCameraImageView'", ImageView.class);
    addPhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPhotoClicked();
      }
    });
    target.mEmptyStateRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_project_update_empty_state, "field 'mEmptyStateRelativeLayout'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_holder, "field 'mProgressBar'", FrameLayout.class);
    // view is reused for each clickable lookup; each listener calls through target, so reassigning
    // view does not change the earlier handlers.
    view = Utils.findRequiredView(source, R.id.image_view_project_update_submit, "field 'mSendButton' and method 'sendUpdate'");
    target.mSendButton = Utils.castView(view, R.id.image_view_project_update_submit, "field 'mSendButton'", ImageButton.class);
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // sendUpdate receives the clicked view, while the other three handlers take no argument.
        target.sendUpdate(p0);
      }
    });
    target.mSuggestionRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_project_update_suggestion, "field 'mSuggestionRecyclerView'", RecyclerView.class);
    target.mSuggestionRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_project_update_suggestion, "field 'mSuggestionRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.image_view_project_update_comment_submit, "field 'mCommentSendButton' and method 'sendComment'");
    target.mCommentSendButton = Utils.castView(view, R.id.image_view_project_update_comment_submit, "field 'mCommentSendButton'", ImageView.class);
    commentSendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_project_update_comment, "field 'mCommentEditText'", NumberlessMentionsEditText.class);
    // Remove image has a click handler but no field, so unbind only detaches its listener.
    view = Utils.findRequiredView(source, R.id.image_view_project_update_remove_image, "method 'removeImage'");
    removeImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeImage();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectUpdatesFragment target = this.target;
    // Setting this.target to null before clearing the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProjectRecyclerView = null;
    target.mPhotoRelativeLayout = null;
    target.mUpdateThumbnailImagelView = null;
    target.mUpdateToolLinearLayout = null;
    target.mCommentToolLinearLayout = null;
    target.mUpdateContentLinearLayout = null;
    target.mUpdateEditText = null;
    target.mCameraImageView = null;
    target.mEmptyStateRelativeLayout = null;
    target.mProgressBar = null;
    target.mSendButton = null;
    target.mSuggestionRecyclerView = null;
    target.mSuggestionRelativeLayout = null;
    target.mCommentSendButton = null;
    target.mCommentEditText = null;

    // The listeners are removed so later taps cannot call into a fragment whose view fields are
    // now null.
    addPhotoClickView.setOnClickListener(null);
    addPhotoClickView = null;
    sendClickView.setOnClickListener(null);
    sendClickView = null;
    commentSendClickView.setOnClickListener(null);
    commentSendClickView = null;
    removeImageClickView.setOnClickListener(null);
    removeImageClickView = null;
  }
}
