package com.gallator.growit.activities.plant;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallator.growit.R;
import com.gallator.growit.activities.AddPhotoActivity;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.util.PlantCardOptionsHelper;

/**
 * Edit screen for the details of one of the user's photos or videos, passed under the gphoto or
 * gvideo extra. Saving, or deleting the plant, closes it with RESULT_OK.
 */
public class PhotoDetailsActivity extends BaseSessionActivity implements PlantCardOptionsHelper.HelperActionListener {

    private static final String KEY_PHOTO = "com.gallator.growit.photo_details.gphoto";
    private static final String KEY_VIDEO = "com.gallator.growit.photo_details.gvideo";
    private static final int REQUEST_ADD_PHOTO = 5;

    private PlantCard mPlantCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);
        ButterKnife.bind(this);

        mPlantCard = (PlantCard) getIntent().getSerializableExtra(
                getIntent().hasExtra(KEY_VIDEO) ? KEY_VIDEO : KEY_PHOTO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlantCardOptionsHelper.Companion.setContext(this);
        PlantCardOptionsHelper.Companion.setHelperListener(this);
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
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.addphoto_button)
    void onAddPhotoButtonClicked() {
        Intent intent = new Intent(this, AddPhotoActivity.class);
        intent.putExtra("request_code", REQUEST_ADD_PHOTO);
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    @OnClick(R.id.save_button)
    void onSavePhotoButtonClicked() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.delete_plant_button)
    void onDeletePlantButtonClicked() {
        PlantCardOptionsHelper.Companion.delete(mPlantCard);
    }

    @OnClick(R.id.clear_projects_button)
    void onClearProjectsButtonClicked() {
        PlantCardOptionsHelper.Companion.removeFromProject(mPlantCard);
    }

    @Override
    public void onSuccessDelete() {
        setResult(RESULT_OK);
        finish();
    }
}
