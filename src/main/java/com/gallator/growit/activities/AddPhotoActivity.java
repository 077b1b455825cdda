/*
 * Runs a two-step photo flow in one fragment container: first an add-photo screen, then a success
 * screen. The current step is held in mPhotoActivityState. onSaveInstanceState saves it and
 * onCreate reads it back, so after recreation the toolbar, top bar and full-screen mode match the
 * step, while the fragment manager brings back the fragment itself. The add-photo fragment reports
 * through onFragmentInteraction, which moves to the success step, starts AddPlantActivity, or
 * finishes. Launch extras can skip straight to the success screen.
 */
package com.gallator.growit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.growit.R;
import com.gallator.growit.fragments.AddPhotoFragment;
import com.gallator.growit.fragments.PhotoSuccessFragment;
import com.gallator.growit.listeners.OnFragmentInteractionListener;

@Deprecated
public class AddPhotoActivity extends BaseSessionActivity implements OnFragmentInteractionListener {

    private static final String TAG = AddPhotoActivity.class.getSimpleName();

    public static final String ARG_SHOW_SUCCESS = "kSuccess";
    public static final String ARG_ADDED_PHOTO_PATH = "kPhotoPath";
    private static final String KEY_PHOTO_ACTIVITY_STATE = "kPhotoActivityState";

    @BindView(R.id.top_bar)
    View mTopBar;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.sessionToolbarHeading)
    TextView mToolbarTitleTextView;

    /**
     * Kept so that repeat calls to showAddPhoto reuse the same fragment and the arguments set on
     * it.
     */
    private com.gallator.growit.fragments.AddPhotoFragment addPhotoFragment = null;

    public enum PhotoActivityState {
        STATE_ADD_PHOTO, STATE_PHOTO_SUCCESS
    }

    /**
     * A fresh launch starts at the add-photo step.
     */
    private PhotoActivityState mPhotoActivityState = PhotoActivityState.STATE_ADD_PHOTO;

    @
            Override
    protected void onCreate(Bundle savedInstanceState) {
        // The state is restored after recreation, so full screen is switched on only for the
        // add-photo screen, before super.onCreate and the layout.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_ACTIVITY_STATE)) {
            // valueOf throws on a name that is not a constant, but the string only ever comes from
            // name() in onSaveInstanceState.
            mPhotoActivityState = PhotoActivityState.valueOf(savedInstanceState.getString(KEY_PHOTO_ACTIVITY_STATE));
        }
        if (mPhotoActivityState == PhotoActivityState.STATE_ADD_PHOTO) {
            displayFullScreen(true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSessionToolbar(mToolbar, false);
        // Hidden by default; only the success step shows the top bar.
        mTopBar.setVisibility(View.GONE);
        // If the layout has no fragment container, no fragment is added and the toolbar is not
        // restored.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                if (mPhotoActivityState == PhotoActivityState.STATE_PHOTO_SUCCESS) {
                    mToolbarTitleTextView.setVisibility(View.VISIBLE);
                    mToolbarTitleTextView.setText(R.string.success);
                    mTopBar.setVisibility(View.VISIBLE);
                }
                // After recreation no new fragment is added, because the fragment manager restores
                // the one that was showing.
                return;
            }
            Bundle extras = getIntent().getExtras();
            // Both keys must be present; the value stored under ARG_SHOW_SUCCESS itself is not
            // read.
            if (extras != null && extras.containsKey(ARG_SHOW_SUCCESS) && extras.containsKey(ARG_ADDED_PHOTO_PATH)) {
                String photoPath = extras.getString(ARG_ADDED_PHOTO_PATH);
                Intent photoIntent = new Intent();
                // The path is wrapped in an Intent so that showPhotoSuccess can take its extras
                // the same way it takes data from the add-photo fragment.
                photoIntent.putExtra("photo_path_absolute", photoPath);
                mPhotoActivityState = PhotoActivityState.STATE_PHOTO_SUCCESS;
                showPhotoSuccess(photoIntent);
            } else {
                showAddPhoto(getIntent().getExtras());
            }
        }
    }

    private void showAddPhoto(Bundle extras) {
        mTopBar.setVisibility(View.GONE);

        if (addPhotoFragment == null) {
            addPhotoFragment = new com.gallator.growit.fragments.AddPhotoFragment();
            // Without extras the fragment gets request code PLANT_PHOTO_UPLOAD, the code
            // onFragmentInteraction treats as success.
            if (extras == null) {
                extras = new Bundle();
                extras.putInt(AddPhotoFragment.REQUEST_CODE, AddPhotoFragment.PLANT_PHOTO_UPLOAD);
            }
            addPhotoFragment.setArguments(extras);
        }
        // This prevents replacing the fragment when it is already on screen.
        if (!addPhotoFragment.isVisible()) {
            setToolbarEnabled(false);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.fragment_container, addPhotoFragment);
            transaction.commit();
        }
    }

    private void showPhotoSuccess(Intent data) {
        mToolbarTitleTextView.setVisibility(View.VISIBLE);
        mToolbarTitleTextView.setText(R.string.success);

        mTopBar.setVisibility(View.VISIBLE);

        PhotoSuccessFragment photoSuccessFragment = new PhotoSuccessFragment();
        // If data is null, the success fragment starts without arguments.
        if (data != null) {
            photoSuccessFragment.setArguments(data.getExtras());
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_container, photoSuccessFragment);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as name() so that onCreate can rebuild the enum with valueOf.
        outState.putString(KEY_PHOTO_ACTIVITY_STATE, mPhotoActivityState.name());
    }

    // PHOTO_SUCCESS shows the success screen, ADD_MORE_PHOTOS adds another plant (AddPlantActivity),
    // PHOTO_CANCEL closes the activity
    @
            Override
    public void onFragmentInteraction(int requestCode, Intent data) {
        // Any other request code is ignored. PHOTO_SUCCESS sets RESULT_OK before the success screen
        // is shown, so the caller gets OK even if the user leaves from there.
        switch (requestCode) {
            case PHOTO_SUCCESS:
                mPhotoActivityState = PhotoActivityState.STATE_PHOTO_SUCCESS;
                // Full screen is turned off here because the success screen shows the top bar.
                displayFullScreen(false);
                setResult(RESULT_OK, new Intent());
                showPhotoSuccess(data);
                break;
            case ADD_MORE_PHOTOS:
                // Another plant goes through the plant flow's camera, details and sending
                startActivity(new Intent(this, AddPlantActivity.class));
                // Finishing after the new activity starts means Back does not return to this flow.
                finish();
                break;
            case PHOTO_CANCEL:
                finish();
                break;
        }
    }
}
