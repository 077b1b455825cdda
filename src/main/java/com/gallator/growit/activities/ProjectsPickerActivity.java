/*
 * Hosts ProjectsPickerFragment, handing it the GProjectPhotoAttribute read from the intent under
 * PHOTO_ATTRIBUTE_DATA; the fragment does the picking.
 */
package com.gallator.growit.activities;

import android.os.Bundle;

import com.gallator.growit.R;
import com.gallator.growit.fragments.ProjectsPickerFragment;
import com.gallator.growit.model.projects.GProjectPhotoAttribute;

/**
 * Hosts ProjectsPickerFragment for the photo or video given under PHOTO_ATTRIBUTE_DATA.
 */
public class ProjectsPickerActivity extends BaseSessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on a fresh start, since the fragment manager restores it
        // after recreation.
        if (savedInstanceState == null) {
            GProjectPhotoAttribute photoAttribute = (GProjectPhotoAttribute) getIntent()
                    .getSerializableExtra(ProjectsPickerActivityKt.PHOTO_ATTRIBUTE_DATA);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_main, ProjectsPickerFragment.newInstance(photoAttribute))
                    .commit();
        }
    }
}
