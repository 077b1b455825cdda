/*
 * Uses ButterKnife to bind the add-question screen's views into an AddQuestionFragment and to send
 * clicks on six views to its handlers. Most lookups are optional, so a layout without one of those
 * ids leaves that field null. The six clickable views are required, so binding fails if any is
 * absent. Those six views are kept here so that unbind, which may run only once, can detach their
 * listeners and null the fragment's fields.
 */
package com.gallator.growit.qa;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;
import com.gallator.growit.views.RadioGroupTableLayout;

public final class AddQuestionFragment_ViewBinding implements Unbinder {
  /**
   * The target is set until unbind, and null marks the bindings as cleared.
   */
  private AddQuestionFragment target;

  /**
   * This view and the five below are kept only so unbind can remove their click listeners.
   */
  private View viewAddPhoto;

  private View viewRemoveQuestion;

  private View viewBack;

  private View viewLocationButton;

  private View viewReplacePhoto;

  private View viewRemovePhoto;

  public AddQuestionFragment_ViewBinding(final AddQuestionFragment target, View source) {
    this.target = target;

    View view;
    // An optional lookup gives null when the id is absent.
    target.mQuestionEditText = Utils.findOptionalViewAsType(source, R.id.name_edit_text, "field 'mQuestionEditText'", EditText.class);
    target.mQuestionEditHint = Utils.findOptionalViewAsType(source, R.id.text_view_name_hint, "field 'mQuestionEditHint'", TextView.class);
    target.mQuestionNameHintLinearLayout = Utils.findOptionalViewAsType(source, R.id.linear_layout_name_hint, "field 'mQuestionNameHintLinearLayout'", LinearLayout.class);
    target.mQuestionContentEditText = Utils.findOptionalViewAsType(source, R.id.description_edit_text, "field 'mQuestionContentEditText'", EditText.class);
    target.mLocationEditText = Utils.findOptionalViewAsType(source, R.id.questions_location_edit_text, "field 'mLocationEditText'", EditText.class);
    // This lookup is required because a handler is attached. The description names that handler in
    // the error if the view is missing.
    view = Utils.findRequiredView(source, R.id.linear_layout_question_add_photo, "method 'onAddPhotoClicked'");
    // The view already found is also stored in the field. The cast fails if it is not a
    // LinearLayout.
    target.mAddPhotoLinearLayout = Utils.castView(view, R.id.linear_layout_question_add_photo, "field 'mAddPhotoLinearLayout'", LinearLayout.class);
    viewAddPhoto = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not start the photo flow
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddPhotoClicked();
      }
    });
    target.mEditPhotoLinearLayout = Utils.findOptionalViewAsType(source, R.id.linear_layout_question_edit_photo, "field 'mEditPhotoLinearLayout'", LinearLayout.class);
    target.mPhotoImageView = Utils.findOptionalViewAsType(source, R.id.question_image_view, "field 'mPhotoImageView'", ImageView.class);
    // The category group uses a custom table layout, bound optionally like the radio buttons that
    // follow.
    target.mCategoryRadioGroup = Utils.findOptionalViewAsType(source, R.id.question_radio_group, "field 'mCategoryRadioGroup'", RadioGroupTableLayout.class);
    target.mSoilRadioButton = Utils.findOptionalViewAsType(source, R.id.soil_button, "field 'mSoilRadioButton'", RadioButton.class);
    target.mLawnRadioButton = Utils.findOptionalViewAsType(source, R.id.lawn_button, "field 'mLawnRadioButton'", RadioButton.class);
    target.mPlantCareRadioButton = Utils.findOptionalViewAsType(source, R.id.plant_care_button, "field 'mPlantCareRadioButton'", RadioButton.class);
    target.mDesignRadioButton = Utils.findOptionalViewAsType(source, R.id.design_button, "field 'mDesignRadioButton'", RadioButton.class);
    target.mPestsRadioButton = Utils.findOptionalViewAsType(source, R.id.pests_button, "field 'mPestsRadioButton'", RadioButton.class);
    target.mWrongRadioButton = Utils.findOptionalViewAsType(source, R.id.wrong_button, "field 'mWrongRadioButton'", RadioButton.class);
    target.mHelpIdRadioButton = Utils.findOptionalViewAsType(source, R.id.helpid_button, "field 'mHelpIdRadioButton'", RadioButton.class);
    target.mWeedRadioButton = Utils.findOptionalViewAsType(source, R.id.weed_button, "field 'mWeedRadioButton'", RadioButton.class);
    target.mFertilizerRadioButton = Utils.findOptionalViewAsType(source, R.id.fertilizer_button, "field 'mFertilizerRadioButton'", RadioButton.class);
    target.mOtherRadioButton = Utils.findOptionalViewAsType(source, R.id.other_button, "field 'mOtherRadioButton'", RadioButton.class);
    // The remove view is required, and the same view fills mRemoveTextView.
    view = Utils.findRequiredView(source, R.id.text_view_question_remove, "method 'onRemoveQuestion'");
    target.mRemoveTextView = Utils.castView(view, R.id.text_view_question_remove, "field 'mRemoveTextView'", TextView.class);
    viewRemoveQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveQuestion();
      }
    });
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progressbar_holder, "field 'mProgressBar'", FrameLayout.class);
    target.mCategoryWarningTextView = Utils.findOptionalViewAsType(source, R.id.text_view_question_category_warning, "field 'mCategoryWarningTextView'", TextView.class);
    target.mNameWarningTextView = Utils.findOptionalViewAsType(source, R.id.text_view_question_name_warning, "field 'mNameWarningTextView'", TextView.class);
    target.mTitleTextView = Utils.findOptionalViewAsType(source, R.id.text_view_question_title, "field 'mTitleTextView'", TextView.class);
    target.mDoneTextView = Utils.findOptionalViewAsType(source, R.id.text_view_question_done, "field 'mDoneTextView'", TextView.class);
    target.mFilmStrip = Utils.findOptionalViewAsType(source, R.id.film_strip, "field 'mFilmStrip'", FrameLayout.class);
    // The back view gets no fragment field. It is kept only in viewBack, for unbinding.
    view = Utils.findRequiredView(source, R.id.imageview_question_back, "method 'onBackClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    // The location button is required and has only a click handler.
    view = Utils.findRequiredView(source, R.id.image_view_location_button, "method 'onLocationButtonClicked'");
    viewLocationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationButtonClicked();
      }
    });
    // The replace and remove photo buttons are required even though mEditPhotoLinearLayout is
    // optional.
    view = Utils.findRequiredView(source, R.id.replace_photo_button, "method 'onReplacePhotoClicked'");
    viewReplacePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplacePhotoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_photo_button, "method 'onRemovePhotoClicked'");
    viewRemovePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemovePhotoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddQuestionFragment target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call is caught by the check above.
    this.target = null;

    // Nulling the fields drops the fragment's references to these views after unbinding.
    target.mQuestionEditText = null;
    target.mQuestionEditHint = null;
    target.mQuestionNameHintLinearLayout = null;
    target.mQuestionContentEditText = null;
    target.mLocationEditText = null;
    target.mAddPhotoLinearLayout = null;
    target.mEditPhotoLinearLayout = null;
    target.mPhotoImageView = null;
    target.mCategoryRadioGroup = null;
    target.mSoilRadioButton = null;
    target.mLawnRadioButton = null;
    target.mPlantCareRadioButton = null;
    target.mDesignRadioButton = null;
    target.mPestsRadioButton = null;
    target.mWrongRadioButton = null;
    target.mHelpIdRadioButton = null;
    target.mWeedRadioButton = null;
    target.mFertilizerRadioButton = null;
    target.mOtherRadioButton = null;
    target.mRemoveTextView = null;
    target.mProgressBar = null;
    target.mCategoryWarningTextView = null;
    target.mNameWarningTextView = null;
    target.mTitleTextView = null;
    target.mDoneTextView = null;
    target.mFilmStrip = null;

    // The anonymous listeners capture target. Removing them stops the views from keeping the
    // fragment reachable.
    viewAddPhoto.setOnClickListener(null);
    viewAddPhoto = null;
    viewRemoveQuestion.setOnClickListener(null);
    viewRemoveQuestion = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLocationButton.setOnClickListener(null);
    viewLocationButton = null;
    viewReplacePhoto.setOnClickListener(null);
    viewReplacePhoto = null;
    viewRemovePhoto.setOnClickListener(null);
    viewRemovePhoto = null;
  }
}
