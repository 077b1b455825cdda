/*
 * Collects the form, checks it in saveQuestion and sends it with Ion as JSON, then hands the
 * server's question to AddQuestionActivity. A picked video adds steps. saveQuestion passes to
 * uploadVideo, and VideoUploadService reports progress through local broadcasts. The receiver then
 * posts the uploaded key through PlantRepository, stores the returned video id and calls
 * saveQuestion again, which now sends the body. The media fields mPhotoPath, mPhotoRemoved,
 * mVideo, mVideoId and mVideoKey are shared by these steps and are reset together whenever a
 * photo, a video or a removal replaces the current media.
 */
package com.gallator.growit.qa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.AddPhotoActivity;
import com.gallator.growit.activities.LocationActivity;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.dialog.UploadingDialog;
import com.gallator.growit.enums.Category;
import com.gallator.growit.fragments.AddPhotoFragment;
import com.gallator.growit.fragments.BaseSessionFragment;
import com.gallator.growit.model.Location;
import com.gallator.growit.model.MediaFile;
import com.gallator.growit.model.VideoAttributes;
import com.gallator.growit.model.VideoBody;
import com.gallator.growit.model.VideoUpload;
import com.gallator.growit.model.VideoUploadStatus;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.model.question.GQuestionBlueprint;
import com.gallator.growit.model.question.GQuestionBlueprintWrapper;
import com.gallator.growit.model.question.GQuestionWrapper;
import com.gallator.growit.repository.PlantRepository;
import com.gallator.growit.service.VideoUploadService;
import com.gallator.growit.util.ThumbnailUtil;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.RadioGroupTableLayout;
import com.koushikdutta.ion.Ion;

import org.koin.java.KoinJavaComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Lazy;

/**
 * Form to ask a question: text, details, location, one of ten categories and an optional photo or
 * video. A video is uploaded by VideoUploadService and posted to videos first; the question then
 * names it, with its thumbnail as the photo.
 * With a question under QuestionDetailActivity.QUESTION_IDENTIFIER it edits or removes that one.
 */
public class AddQuestionFragment extends BaseSessionFragment {

    /**
     * The photo request uses the code AddPhotoFragment defines; onAddPhotoClicked also passes it
     * to AddPhotoActivity as "request_code".
     */
    private static final int REQUEST_CODE_PHOTO = AddPhotoFragment.QUESTION_PHOTO_UPLOAD;
    /**
     * onActivityResult tells the photo, location and video results apart by these codes.
     */
    private static final int REQUEST_CODE_LOCATION = 9;
    private static final int REQUEST_CODE_VIDEO = 10;

    @Nullable @BindView(R.id.name_edit_text) EditText mQuestionEditText;
    @Nullable @BindView(R.id.text_view_name_hint) TextView mQuestionEditHint;
    @Nullable @BindView(R.id.linear_layout_name_hint) LinearLayout mQuestionNameHintLinearLayout;
    @Nullable @BindView(R.id.description_edit_text) EditText mQuestionContentEditText;
    @Nullable @BindView(R.id.questions_location_edit_text) EditText mLocationEditText;
    @BindView(R.id.linear_layout_question_add_photo) LinearLayout mAddPhotoLinearLayout;
    @Nullable @BindView(R.id.linear_layout_question_edit_photo) LinearLayout mEditPhotoLinearLayout;
    @Nullable @BindView(R.id.question_image_view) ImageView mPhotoImageView;
    @Nullable @BindView(R.id.question_radio_group) RadioGroupTableLayout mCategoryRadioGroup;
    @Nullable @BindView(R.id.soil_button) RadioButton mSoilRadioButton;
    @Nullable @BindView(R.id.lawn_button) RadioButton mLawnRadioButton;
    @Nullable @BindView(R.id.plant_care_button) RadioButton mPlantCareRadioButton;
    @Nullable @BindView(R.id.design_button) RadioButton mDesignRadioButton;
    @Nullable @BindView(R.id.pests_button) RadioButton mPestsRadioButton;
    @Nullable @BindView(R.id.wrong_button) RadioButton mWrongRadioButton;
    @Nullable @BindView(R.id.helpid_button) RadioButton mHelpIdRadioButton;
    @Nullable @BindView(R.id.weed_button) RadioButton mWeedRadioButton;
    @Nullable @BindView(R.id.fertilizer_button) RadioButton mFertilizerRadioButton;
    @Nullable @BindView(R.id.other_button) RadioButton mOtherRadioButton;
    @BindView(R.id.text_view_question_remove) TextView mRemoveTextView;
    @Nullable @BindView(R.id.progressbar_holder) FrameLayout mProgressBar;
    @Nullable @BindView(R.id.text_view_question_category_warning) TextView mCategoryWarningTextView;
    @Nullable @BindView(R.id.text_view_question_name_warning) TextView mNameWarningTextView;
    @Nullable @BindView(R.id.text_view_question_title) TextView mTitleTextView;
    @Nullable @BindView(R.id.text_view_question_done) TextView mDoneTextView;
    @Nullable @BindView(R.id.film_strip) FrameLayout mFilmStrip;

    /**
     * The question being edited, or null when a new one is asked.
     */
    private GQuestion mQuestion;
    /**
     * Path of the photo to send. When a video is picked, it is the cached thumbnail file.
     */
    private String mPhotoPath;
    /**
     * Makes saveQuestion send "_delete" as the image. It is set by the remove button and cleared
     * when a new photo or video is chosen.
     */
    private boolean mPhotoRemoved = false;
    /**
     * Null when editing a question that has no coordinates, and then no location is sent.
     */
    private Location mLocation;
    /**
     * Local copy of the picked video, waiting to be uploaded.
     */
    private MediaFile mVideo;
    /**
     * Id returned by the videos call; while it is null and a video is picked, saveQuestion uploads
     * instead of sending.
     */
    private Integer mVideoId;
    /**
     * Key of the uploaded file, sent with the id as VideoAttributes.
     */
    private String mVideoKey;
    /**
     * Created on the first upload; the receiver also uses its presence to tell that this screen
     * started an upload.
     */
    private UploadingDialog mUploadingDialog;
    /**
     * Lazy, so the repository is fetched from Koin only on the first getValue.
     */
    private final Lazy<PlantRepository> mPlantRepository = KoinJavaComponent.inject(PlantRepository.class);

    // The upload status that VideoUploadService broadcasts; an uploaded video is posted to videos,
    // then the question is saved with it.
    private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Another screen's upload: this one has started none.
            if (mUploadingDialog == null) {
                return;
            }
            // Every status is shown in the dialog before anything else is checked.
            VideoUploadStatus status = (VideoUploadStatus) intent.getSerializableExtra(VideoUploadService.getKEY_STATUS());
            mUploadingDialog.setVideoUploadStatus(status);
            // Only UPLOADED goes on; every other status just updates the dialog.
            if (status != VideoUploadStatus.UPLOADED) {
                return;
            }
            String key = ((VideoUpload) intent.getSerializableExtra(VideoUploadService.getKEY_DATA())).getKey();
            // Observed with the view's lifecycle, so the callback stops once the view is
            // destroyed.
            mPlantRepository.getValue().createVideoBody(new VideoBody(key)).observe(getViewLifecycleOwner(), video -> {
                // A null result counts as failure; the dialog shows FAILED, and its retry calls
                // uploadVideo again.
                if (video == null) {
                    mUploadingDialog.setVideoUploadStatus(VideoUploadStatus.FAILED);
                    return;
                }
                // The id is read from the "video" object of the response. With it set, the second
                // call to saveQuestion sends the question instead of uploading.
                mVideoId = video.getAsJsonObject("video").get("id").getAsInt();
                mVideoKey = key;
                mUploadingDialog.dismiss();
                saveQuestion();
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver listens for the
        // fragment's whole life, across view re-creation.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mUploadReceiver,
                new IntentFilter(VideoUploadService.getSTATUS_BROADCAST_ID()));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mUploadReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_question, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // The arguments are the host activity's extras.
            mQuestion = (GQuestion) getArguments().getSerializable(QuestionDetailActivity.QUESTION_IDENTIFIER);
        }
        // An edited question keeps its own location; a new one starts at the preferred default.
        if (mQuestion == null) {
            mLocation = LocationPreferences.getPreferredDefaultLocation();
        } else if (mQuestion.getLatitude() != null && mQuestion.getLongitude() != null) {
            // The question stores its coordinates as strings, which are parsed here; a value that
            // is not a number makes parseFloat throw NumberFormatException.
            mLocation = new Location(mQuestion.getLocationName(), Float.parseFloat(mQuestion.getLatitude()),
                    Float.parseFloat(mQuestion.getLongitude()), 0f, null, null);
        }

        if (mFilmStrip != null) {
            mFilmStrip.setVisibility(View.GONE);
        }
        if (mDoneTextView != null) {
            mDoneTextView.setOnClickListener(v -> saveQuestion());
        }
        // Picks a video from the media store; the result comes back under REQUEST_CODE_VIDEO.
        view.findViewById(R.id.linear_layout_question_add_video).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_VIDEO));
        if (mCategoryRadioGroup != null) {
            // A chosen topic clears the "choose a topic" warning.
            mCategoryRadioGroup.setRadioGroupTableLayoutListener(v -> {
                if (mCategoryWarningTextView != null) mCategoryWarningTextView.setVisibility(View.GONE);
            });
        }

        if (mQuestion != null) {
            if (mTitleTextView != null) mTitleTextView.setText(R.string.edit_question);
            if (mQuestionEditText != null) mQuestionEditText.setText(mQuestion.getDescription());
            if (mQuestionContentEditText != null) mQuestionContentEditText.setText(mQuestion.getContext());
            if (mLocationEditText != null) mLocationEditText.setText(mQuestion.getLocationName());
            if (mQuestion.getCategory() != null && mCategoryRadioGroup != null) {
                // The category's index selects the matching button in the radio group.
                mCategoryRadioGroup.select(mQuestion.getCategory().getIndex());
            }
            mRemoveTextView.setVisibility(View.VISIBLE);
        } else {
            if (mLocationEditText != null && mLocation != null) mLocationEditText.setText(mLocation.getName());
            mRemoveTextView.setVisibility(View.GONE);
        }
        // Resets the form to the add-photo state; for an edited question with an image, the block
        // below switches it back.
        showPhoto(null);
        // An edited question's photo is shown, so that it can be replaced or removed.
        if (mQuestion != null && mQuestion.getImageUrl() != null) {
            mAddPhotoLinearLayout.setVisibility(View.GONE);
            mEditPhotoLinearLayout.setVisibility(View.VISIBLE);
            // Only displays the stored image; mPhotoPath stays null, so saving without a change
            // leaves the blueprint's image unset.
            GlideApp.with(this).load(mQuestion.getImageUrl()).into(mPhotoImageView);
            // The film strip marks a question whose video has a URL.
            if (mFilmStrip != null && mQuestion.getVideo() != null && mQuestion.getVideo().hasUrl()) {
                mFilmStrip.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Shows the add-photo row when there is no photo, otherwise the photo with replace and remove.
     */
    private void showPhoto(Bitmap bitmap) {
        // A null bitmap, whether there is no photo or a file failed to decode, shows the add-photo
        // row.
        boolean hasPhoto = bitmap != null;
        mAddPhotoLinearLayout.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        if (mEditPhotoLinearLayout != null) {
            mEditPhotoLinearLayout.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        }
        if (mPhotoImageView != null) {
            mPhotoImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Checks the buttons in a fixed order and returns the first checked one; null when none is
     * checked or the buttons are missing.
     */
    private Category checkedCategory() {
        if (mSoilRadioButton != null && mSoilRadioButton.isChecked()) return Category.SOIL;
        if (mLawnRadioButton != null && mLawnRadioButton.isChecked()) return Category.LAWN;
        if (mPlantCareRadioButton != null && mPlantCareRadioButton.isChecked()) return Category.PLANT_CARE;
        if (mDesignRadioButton != null && mDesignRadioButton.isChecked()) return Category.DESIGN;
        if (mPestsRadioButton != null && mPestsRadioButton.isChecked()) return Category.PESTS;
        if (mWrongRadioButton != null && mWrongRadioButton.isChecked()) return Category.WRONG;
        if (mHelpIdRadioButton != null && mHelpIdRadioButton.isChecked()) return Category.HELP_ID;
        if (mWeedRadioButton != null && mWeedRadioButton.isChecked()) return Category.WEED;
        if (mFertilizerRadioButton != null && mFertilizerRadioButton.isChecked()) return Category.FERTILIZER;
        if (mOtherRadioButton != null && mOtherRadioButton.isChecked()) return Category.OTHER;
        return null;
    }

    private void saveQuestion() {
        // Trimmed, so text made only of spaces counts as empty.
        String name = mQuestionEditText != null ? mQuestionEditText.getText().toString().trim() : "";
        Category category = checkedCategory();

        // Both the question text and a category are required.
        if (mNameWarningTextView != null) mNameWarningTextView.setVisibility(name.isEmpty() ? View.VISIBLE : View.GONE);
        if (mCategoryWarningTextView != null) mCategoryWarningTextView.setVisibility(category == null ? View.VISIBLE : View.GONE);
        if (name.isEmpty() || category == null) {
            return;
        }

        // A picked video is uploaded first; its broadcasts bring this back here with its id.
        if (mVideo != null && mVideoId == null) {
            uploadVideo(name);
            return;
        }

        // Details are sent untrimmed, and are null only when the field is missing from the layout.
        String details = mQuestionContentEditText != null ? mQuestionContentEditText.getText().toString() : null;
        // The category's name, not its index, goes into the body.
        GQuestionBlueprint blueprint = new GQuestionBlueprint(category.getName(), name, details);
        if (mLocation != null) {
            blueprint.setLocationName(mLocation.getName());
            // Float coordinates are sent as their string form, e.g. 40.5f becomes "40.5".
            blueprint.setLatitude(String.valueOf(mLocation.getLatitude()));
            blueprint.setLongitude(String.valueOf(mLocation.getLongitude()));
        }
        if (mPhotoPath != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The photo is re-encoded as JPEG at quality 90. Base64 with NO_WRAP keeps the string
            // free of line breaks inside the JSON value.
            BitmapFactory.decodeFile(mPhotoPath).compress(Bitmap.CompressFormat.JPEG, 90, stream);
            blueprint.setImage(new JsonPrimitive(Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)));
        } else if (mPhotoRemoved) {
            // The literal "_delete" goes in the image field when the photo was removed and no new
            // one was picked.
            blueprint.setImage(new JsonPrimitive("_delete"));
        }
        if (mVideoId != null) {
            // The id and the key go together; both come from the upload receiver.
            blueprint.setVideoId(mVideoId);
            blueprint.setVideoAttributes(new VideoAttributes(mVideoKey));
        }

        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        // A new question is posted, an edited one patched.
        Ion.with(this)
                .load(mQuestion == null ? "POST" : "PATCH",
                        mQuestion == null ? Constants.API_QUESTIONS : Constants.getQuestionAPI(mQuestion.getId(), null))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .setJsonPojoBody(new GQuestionBlueprintWrapper(blueprint))
                .as(new TypeToken<GQuestionWrapper>() {
                })
                .setCallback((error, result) -> {
                    // The reply may arrive after the fragment has left its activity; nothing is
                    // touched then.
                    if (!isAdded()) {
                        return;
                    }
                    if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    if (error != null) {
                        // A network error is reported, then the code goes on; only a null result
                        // stops it there.
                        SessionManager.netError();
                    }
                    if (result == null) {
                        return;
                    }
                    // A non-empty message is shown as an error. Only a reply without a message
                    // that carries a question closes the screen with that question.
                    if (result.message != null && !result.message.isEmpty()) {
                        ErrorDialog.newInstance(result.message, "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                    } else if (result.question != null) {
                        ((AddQuestionActivity) getActivity()).createResultFromQuestion(result.question);
                    }
                });
    }

    /**
     * Shows the question being uploaded and starts the upload of its video.
     */
    private void uploadVideo(String name) {
        // The dialog and its listener are made once. A retry therefore reuses the name from the
        // first call, even if the text was edited since.
        if (mUploadingDialog == null) {
            mUploadingDialog = new UploadingDialog(requireContext());
            mUploadingDialog.setClickListener(new UploadingDialog.ClickListener() {
                @Override
                public void onClickCancel() {
                }

                @Override
                public void onClickRetry() {
                    uploadVideo(name);
                }
            });
        }
        // Reset to NEW before each attempt, so a retry starts from a clean dialog.
        mUploadingDialog.setVideoUploadStatus(VideoUploadStatus.NEW);
        // mVideo is set only by setVideo, which also points mPhotoPath at the thumbnail, so the
        // card shows that thumbnail.
        mUploadingDialog.setCardData(name, SessionManager.getUserName(), BitmapFactory.decodeFile(mPhotoPath));
        Intent upload = new Intent(getActivity(), VideoUploadService.class);
        // The service is started with status NEW and the video under
        // Constants.MEDIA_FILE_ATTRIBUTE_NAME.
        upload.putExtra("VIDEO_UPLOAD_STATUS", VideoUploadStatus.NEW);
        upload.putExtra(Constants.MEDIA_FILE_ATTRIBUTE_NAME, mVideo);
        requireActivity().startService(upload);
    }

    /**
     * Keeps a copy of the picked video to upload; its thumbnail becomes the question's photo, marked
     * with the film strip.
     */
    private void setVideo(Uri uri) {
        String type = requireContext().getContentResolver().getType(uri);
        // Uses the MIME type the content resolver reports, or "video/mp4" when it reports none.
        MediaFile video = new MediaFile(uri, type != null ? type : "video/mp4", null, null, null, null, null);
        Bitmap thumbnail = ThumbnailUtil.INSTANCE.extract(uri, requireContext());
        // Fixed cache file names, so a new pick overwrites the previous copy and thumbnail.
        File thumbnailFile = new File(requireContext().getCacheDir(), "question_video_thumbnail.jpg");
        // Without a thumbnail, or when saveLocalCopy returns null, the method returns and the
        // earlier selection stays.
        if (thumbnail == null || video.saveLocalCopy(requireContext(), new File(requireContext().getCacheDir(), "question_video.mp4")) == null) {
            return;
        }
        // try-with-resources closes the stream; a failed write also leaves the earlier selection
        // in place.
        try (FileOutputStream out = new FileOutputStream(thumbnailFile)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        mVideo = video;
        // Cleared so that the new video is uploaded, even if an earlier one had already been
        // posted.
        mVideoId = null;
        mPhotoPath = thumbnailFile.getAbsolutePath();
        mPhotoRemoved = false;
        showPhoto(thumbnail);
        if (mFilmStrip != null) mFilmStrip.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.linear_layout_question_add_photo)
    void onAddPhotoClicked() {
        Intent intent = new Intent(getActivity(), AddPhotoActivity.class);
        // The request code is passed to AddPhotoActivity as an extra as well.
        intent.putExtra("request_code", REQUEST_CODE_PHOTO);
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @OnClick(R.id.text_view_question_remove)
    void onRemoveQuestion() {
        // Removal applies only to a question being edited; for a new one the link is hidden.
        if (mQuestion == null) {
            return;
        }
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        Ion.with(this)
                .load("DELETE", Constants.getQuestionAPI(mQuestion.getId(), null))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .asJsonObject()
                .setCallback((error, result) -> {
                    if (!isAdded()) {
                        return;
                    }
                    if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    if (error != null) {
                        SessionManager.netError();
                        // On error the screen stays open. On success the reply body is not read,
                        // and the activity finishes with the removal result.
                        return;
                    }
                    ((AddQuestionActivity) getActivity()).createDeleteResult();
                });
    }

    @OnClick(R.id.imageview_question_back)
    void onBackClicked() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.image_view_location_button)
    void onLocationButtonClicked() {
        // LocationActivity opens at the current location, or, when there is none, with the
        // "question" argument.
        Intent intent = mLocation != null
                ? LocationActivity.Companion.newIntent(getActivity(), true, mLocation)
                : LocationActivity.Companion.newIntent(getActivity(), true, "question");
        startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    @OnClick(R.id.replace_photo_button)
    void onReplacePhotoClicked() {
        // Same flow as adding; onActivityResult replaces the old path with the new one.
        onAddPhotoClicked();
    }

    @OnClick(R.id.remove_photo_button)
    void onRemovePhotoClicked() {
        // Clears both photo and video state. mPhotoRemoved then makes saveQuestion send "_delete".
        mPhotoPath = null;
        mVideo = null;
        mVideoId = null;
        mVideoKey = null;
        if (mFilmStrip != null) mFilmStrip.setVisibility(View.GONE);
        mPhotoRemoved = true;
        showPhoto(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, and results without data, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A new photo replaces any picked video and its uploaded id and key.
        if (requestCode == REQUEST_CODE_PHOTO && data.getStringExtra("photo_path") != null) {
            mPhotoPath = data.getStringExtra("photo_path");
            mPhotoRemoved = false;
            mVideo = null;
            mVideoId = null;
            mVideoKey = null;
            if (mFilmStrip != null) mFilmStrip.setVisibility(View.GONE);
            showPhoto(BitmapFactory.decodeFile(mPhotoPath));
        } else if (requestCode == REQUEST_CODE_VIDEO && data.getData() != null) {
            setVideo(data.getData());
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // A null location keeps the previous one.
            Location location = LocationActivity.Companion.selectedLocation(data);
            if (location != null) {
                mLocation = location;
                if (mLocationEditText != null) mLocationEditText.setText(location.getName());
            }
        }
    }
}
