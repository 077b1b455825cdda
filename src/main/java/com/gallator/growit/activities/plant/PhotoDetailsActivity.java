/*
 * The card comes from an intent extra in onCreate, and mPlant is copied from its first plant. Each
 * type or colour choice replaces mPlant with a new Plant that keeps the other fields. Projects,
 * comment and a photo from Add Photo are kept in fields until save. Save packs the card's
 * location, the optional photo bytes, mPlant, the comment, the card's current rating and mProjects
 * into one PhotoBundle and sends it as PATCH. Add-to-project and delete go through the static
 * PlantCardOptionsHelper, which is pointed at this screen in onResume.
 */
package com.gallator.growit.activities.plant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.activities.AddPhotoActivity;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.adapters.AutoCompletePlantTypeAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.fragments.AddPhotoFragment;
import com.gallator.growit.fragments.ColorPickerFragment;
import com.gallator.growit.ionapi.PhotoBundleSender;
import com.gallator.growit.ionapi.PhotoComment;
import com.gallator.growit.ionapi.PhotoRating;
import com.gallator.growit.ionapi.ProjectsPickerSelected;
import com.gallator.growit.model.Color;
import com.gallator.growit.model.GComment;
import com.gallator.growit.model.GPlant;
import com.gallator.growit.model.Location;
import com.gallator.growit.model.LocationPhoto;
import com.gallator.growit.model.PhotoBundle;
import com.gallator.growit.model.Plant;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.PlantType;
import com.gallator.growit.util.FileUtil;
import com.gallator.growit.util.PlantCardOptionsHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * Edit screen for the details of one of the user's photos or videos, passed under the gphoto or
 * gvideo extra: the photo, the plant's type (AutoCompletePlantTypeAdapter) and colours
 * (ColorPickerFragment), the comment and the projects. Save or Done sends the edit through
 * PhotoBundleSender (PATCH, with the photo Add Photo gave, if any); saving or deleting closes it
 * with Constants.PHOTO_EDIT_RESULT_CODE and PHOTO_EDITED_KEY or PHOTO_DELETED_KEY.
 */
public class PhotoDetailsActivity extends BaseSessionActivity implements PlantCardOptionsHelper.HelperActionListener,
        ColorPickerFragment.ColorSelectionListener {

    /**
     * These two keys are the ways in: a video card comes under the video key, any other card under
     * the photo key.
     */
    private static final String KEY_PHOTO = "com.gallator.growit.photo_details.gphoto";
    private static final String KEY_VIDEO = "com.gallator.growit.photo_details.gvideo";
    /** AddPhotoFragment hands this code's photo back under photo_path (5, a plant upload's, ends on the success screen). */
    private static final int REQUEST_ADD_PHOTO = AddPhotoFragment.PROJECT_UPDATE_PHOTO_UPLOAD;

    private ImageView mImageView;
    private AutoCompleteTextView mPlantTypeView;
    private LinearLayout mColorsLayout;
    private EditText mCommentView;
    private TextView mProjectsView;

    private PlantCard mPlantCard;
    /** The plant as it will be sent: the card's first plant, with the type and colours chosen here. */
    private Plant mPlant;
    /** Set by Clear Projects: an empty selection takes the card out of its projects. */
    private ProjectsPickerSelected mProjects;
    /** The photo Add Photo gave, sent as the card's picture. */
    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);
        // ButterKnife wires the @OnClick handlers below; the views kept in fields are looked up by
        // hand after it.
        ButterKnife.bind(this);
        mImageView = findViewById(R.id.photo_details_image);
        mPlantTypeView = findViewById(R.id.photo_details_plant_type);
        mColorsLayout = findViewById(R.id.photo_details_colors);
        mCommentView = findViewById(R.id.photo_details_comment);
        mProjectsView = findViewById(R.id.addToProjectsInfoTextView);
        mColorsLayout.setOnClickListener(v -> onColorsClicked());

        mPlantCard = (PlantCard) getIntent().getSerializableExtra(
                getIntent().hasExtra(KEY_VIDEO) ? KEY_VIDEO : KEY_PHOTO);
        GPlant plant = mPlantCard.getFirstPlant();
        // A card without a plant still gets an empty colour list, so showColors and the picker
        // have something to walk over.
        mPlant = plant == null ? new Plant(null, new ArrayList<>(), null, false)
                : new Plant(plant.getPlantType(), plant.getColors() != null ? plant.getColors() : new ArrayList<>(), plant.getVariety(), false);

        GlideApp.with(this).load(mPlantCard.getImageUrl()).into(mImageView);
        if (mPlant.getPlantType() != null) mPlantTypeView.setText(mPlant.getPlantType().getName());
        mPlantTypeView.setAdapter(new AutoCompletePlantTypeAdapter(this, true));
        // Only a picked PlantType replaces the type, and colours and variety are kept. Typing text
        // without choosing a suggestion leaves mPlant's type as it was.
        mPlantTypeView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof PlantType) {
                mPlant = new Plant((PlantType) item, mPlant.getColors(), mPlant.getVariety(), false);
            }
        });
        showColors();
        // The comment shown is the first one written by the card's owner. Ids are compared as
        // text, so owner 42 matches a comment whose user id is "42". With no such comment the
        // field stays empty.
        for (GComment comment : mPlantCard.getComments()) {
            if (String.valueOf(mPlantCard.getUserId()).equals(comment.getUserId())) {
                mCommentView.setText(comment.getText());
                break;
            }
        }
        if (mPlantCard.getProject() != null) mProjectsView.setText(mPlantCard.getProject().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper's context and listener are static, so they are set again on every resume.
        // That way a screen opened on top does not leave its own listener in place.
        PlantCardOptionsHelper.Companion.setContext(this);
        PlantCardOptionsHelper.Companion.setHelperListener(this);
    }

    /** One swatch a colour: a colour's id is its RGB value. */
    private void showColors() {
        mColorsLayout.removeAllViews();
        for (Color color : mPlant.getColors()) {
            View swatch = new View(this);
            // setBackgroundColor takes ARGB, so the alpha byte is forced to full. For example,
            // 0x00FF00 becomes 0xFF00FF00, solid green; without it the swatch would be fully
            // transparent.
            swatch.setBackgroundColor(0xFF000000 | color.getColorId());
            // Each swatch is a square twice the gutter width on a side.
            int size = getResources().getDimensionPixelSize(R.dimen.gutter_width) * 2;
            mColorsLayout.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** The colours open ColorPickerFragment for the plant's type. */
    private void onColorsClicked() {
        Bundle args = new Bundle();
        // The picker gets the type as JSON, or the help-me-identify text when no type is chosen
        // yet.
        args.putString(getString(R.string.plant_type_selection), mPlant.getPlantType() != null
                ? new Gson().toJson(mPlant.getPlantType()) : getString(R.string.help_me_identify));
        ColorPickerFragment picker = new ColorPickerFragment();
        picker.setArguments(args);
        picker.show(getFragmentManager(), "color_picker");
    }

    /**
     * The colours chosen for the plant; the picker's remove gives no plant, which leaves it as it was.
     */
    @Override
    public void onFinishColorSelection(Plant selection) {
        if (selection != null) {
            // A new Plant is built rather than changed, keeping the current type and variety with
            // the picked colours.
            mPlant = new Plant(mPlant.getPlantType(), selection.getColors(), mPlant.getVariety(), false);
            showColors();
        }
    }

    @OnClick(R.id.addToProjectsInfoTextView)
    void onAddToProjectsClicked() {
        PlantCardOptionsHelper.Companion.addToProject(mPlantCard);
    }

    @OnClick(R.id.imageview_suggest_new_plant_back)
    void onBackButtonClicked() {
        onBackPressed();
    }

    @OnClick(R.id.done_button)
    void onDoneButtonClicked() {
        save();
    }

    @OnClick(R.id.addphoto_button)
    void onAddPhotoButtonClicked() {
        Intent intent = new Intent(this, AddPhotoActivity.class);
        // The request code also goes in as an extra, so AddPhotoActivity can tell which flow
        // started it.
        intent.putExtra("request_code", REQUEST_ADD_PHOTO);
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, keeps the previous photo.
        if (requestCode == REQUEST_ADD_PHOTO && resultCode == RESULT_OK && data != null) {
            mPhotoPath = data.getStringExtra(Constants.PHOTO_PATH);
            GlideApp.with(this).load(Uri.fromFile(new File(mPhotoPath))).into(mImageView);
        }
    }

    @OnClick(R.id.save_button)
    void onSavePhotoButtonClicked() {
        save();
    }

    /** PATCHes the card (photos/{id} or video_cards/{id}) with the details shown. */
    private void save() {
        Location location = mPlantCard.getLocation();
        // The location fields are passed as text, or as null when the card has no location. Photo
        // bytes are read from the file only when Add Photo gave one; otherwise null is sent.
        LocationPhoto photo = new LocationPhoto(mPlantCard.getPlantingLocation(),
                location != null ? String.valueOf(location.getLatitude()) : null,
                location != null ? String.valueOf(location.getLongitude()) : null,
                location != null ? location.getName() : null,
                mPhotoPath != null ? FileUtil.INSTANCE.getByteArray(Uri.fromFile(new File(mPhotoPath)), this) : null, mPlant,
                mPlantCard.getCity(), mPlantCard.getState(), null);
        PhotoBundle bundle = new PhotoBundle(photo, new PhotoComment(mCommentView.getText().toString()),
                new PhotoRating(mPlantCard.getCurrentUserRating()), mProjects);
        // Video cards go to their own endpoint, keyed by the numeric id; photos use the id as
        // text.
        String url = mPlantCard.isVideoCard() ? Constants.getPlantDetailVideoAPI(mPlantCard.getId())
                : Constants.getPhotoAPI(String.valueOf(mPlantCard.getId()));
        PhotoBundleSender.sendPhotoBundle("PATCH", this, url, bundle.createPhotoBundleObject(), (errorText, edited) -> {
            // A non-null edited object is the only sign of success. Otherwise errorText goes into
            // the error dialog.
            if (edited != null) {
                finishWith(Constants.PHOTO_EDITED_KEY);
            } else {
                ErrorDialog.newInstance(errorText, "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
            }
        });
    }

    @OnClick(R.id.delete_plant_button)
    void onDeletePlantButtonClicked() {
        // On a successful delete, the helper calls this screen's onSuccessDelete, the listener set
        // in onResume.
        PlantCardOptionsHelper.Companion.delete(mPlantCard);
    }

    @OnClick(R.id.clear_projects_button)
    void onClearProjectsButtonClicked() {
        // An empty list is sent rather than null, so the change reaches the PATCH.
        mProjects = new ProjectsPickerSelected();
        mProjects.setSelectedProjects(new ArrayList<>());
        mProjectsView.setText(R.string.photo_details_no_projects);
    }

    @Override
    public void onSuccessDelete() {
        finishWith(Constants.PHOTO_DELETED_KEY);
    }

    private void finishWith(String key) {
        // The result code is Constants.PHOTO_EDIT_RESULT_CODE, not RESULT_OK. Callers check that
        // code and then the boolean extra for edited or deleted.
        setResult(Constants.PHOTO_EDIT_RESULT_CODE, new Intent().putExtra(key, true));
        finish();
    }
}
