/*
 * Hosts PlantTypesFragment, which reports the chosen type through onPlantTypeSelected. The state
 * string given to newIntent is not used here; it is copied into the result beside the chosen
 * GSRPlantType so the caller gets back the context it started with.
 */
package com.gallator.growit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallator.growit.R;
import com.gallator.growit.fragments.PlantTypesFragment;
import com.gallator.growit.model.GSRPlantType;

/**
 * Lets the user search and pick a plant type. The pick is returned together with the
 * identification state the caller passed in.
 */
public class PlantTypesActivity extends BaseSessionActivity implements PlantTypesFragment.OnSelectionListener {

    /**
     * Used both for the request extra and the result extra, so newIntent's state and the returned
     * state share one key.
     */
    private static final String KEY_IDENTIFICATION_STATE = "iST";
    private static final String KEY_PLANT_TYPE = "com.gallator.growit.plant_type";

    public static Intent newIntent(Activity activity, String state) {
        Intent intent = new Intent(activity, PlantTypesActivity.class);
        intent.putExtra(KEY_IDENTIFICATION_STATE, state);
        return intent;
    }

    /**
     * Null when the result has no plant type extra, as after leaving with the back button.
     */
    public static GSRPlantType selctedPlantTypeFromExtras(Intent intent) {
        return (GSRPlantType) intent.getSerializableExtra(KEY_PLANT_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarEnabled(true);
        setBackButtonEnabled(true);

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_main, new PlantTypesFragment())
                    .commit();
        }
    }

    @Override
    public void onPlantTypeSelected(GSRPlantType plantType) {
        Intent data = new Intent();
        data.putExtra(KEY_PLANT_TYPE, plantType);
        // Null if the caller passed no state; it is passed back unchanged either way.
        data.putExtra(KEY_IDENTIFICATION_STATE, getIntent().getStringExtra(KEY_IDENTIFICATION_STATE));
        setResult(RESULT_OK, data);
        finish();
    }
}
