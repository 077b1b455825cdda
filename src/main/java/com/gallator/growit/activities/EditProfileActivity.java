/*
 * Shows the profile editor for a User passed in the launch Intent and returns the edited User as
 * the result. newIntent puts the profile under KEY_PROFILE, and the whole extras Bundle becomes
 * EditProfileFragment's arguments. The fragment's onSaved callback logs an analytics event, puts
 * the saved profile back under the same key and finishes. Callers read the result with
 * savedProfileFromExtras.
 */
package com.gallator.growit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.growit.Analytics;
import com.gallator.growit.R;
import com.gallator.growit.fragments.EditProfileFragment;
import com.gallator.growit.profile.User;

public class EditProfileActivity extends BaseSessionActivity implements EditProfileFragment.ActionListener {

    public static final String KEY_PROFILE = "xprofile";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.sessionToolbarHeading)
    TextView mTitleTextView;

    public static Intent newIntent(Context context, User profile) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra(KEY_PROFILE, profile);
        return intent;
    }

    public static User savedProfileFromExtras(Intent extras) {
        // Returns null when the result carries no profile.
        return (User) extras.getParcelableExtra(KEY_PROFILE);
    }

    @
            Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);

        setSessionToolbar(mToolbar, true);
        // The shared session toolbar's location button has no use on this screen.
        findViewById(R.id.toolbarLocationButton).setVisibility(View.GONE);
        mTitleTextView.setText(R.string.edit_profile);
        mTitleTextView.setVisibility(View.VISIBLE);

        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                // After recreation the fragment manager restores the editor, so no second one is
                // added.
                return;
            }
            EditProfileFragment frag = new EditProfileFragment();
            // Passing the extras on as they are gives the fragment the profile under KEY_PROFILE.
            frag.setArguments(getIntent().getExtras());

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.fragment_container, frag);
            t.commit();
        }
    }

    //------EditProfile fragment methods
    @
            Override
    public void onSaved(User profile) {
        Analytics.Companion.logEvent(getString(R.string.localytics_profile_save), null);
        Intent extras = new Intent();
        // The same key as newIntent, so savedProfileFromExtras reads both the launch Intent and
        // the result.
        extras.putExtra(KEY_PROFILE, profile);
        setResult(RESULT_OK, extras);
        finish();
    }
}
