/*
 * Lets the user edit their profile bio, website and photo, and sends the changes to the server in
 * a PATCH request. onCreateView fills the form from the User parcelable stored under "xprofile".
 * The photo picker result is kept both as a Uri for display and as a decoded bitmap for upload. On
 * the save menu item, shouldSendProfile compares the form with the loaded profile. Unchanged data
 * goes straight to the host's onSaved; changed data is serialized as a GUser wrapping a GProfile
 * and sent with the session auth token. The host activity must implement ActionListener, which
 * onAttach enforces, and onSaved receives the profile as first loaded, not the edited values.
 */
package com.gallator.growit.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.R;
import com.gallator.growit.activities.AddPhotoActivity;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GProfile;
import com.gallator.growit.model.GUser;
import com.gallator.growit.profile.User;
import com.gallator.growit.utility.SessionManager;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class EditProfileFragment extends BaseSessionFragment {
    private static final String TAG = CreateProjectFragment.class.getSimpleName();

    /**
     * Implemented by the host activity; onSaved is called after a successful save, or at once when
     * there is nothing to send.
     */
    public interface ActionListener {
        void onSaved(User profile);
    }

    @BindView(R.id.profile_image_view)
    ImageView profileImageView;

    @BindView(R.id.website_edit_text)
    EditText websiteEditText;

    @BindView(R.id.bio_edit_text)
    EditText bioEditText;

    @BindView(R.id.progressbar_holder)
    View progressBarHolder;

    @BindView(R.id.shop_web_portal_layout)
    View shopWebPortalLayout;

    @BindView(R.id.user_website_layout)
    View userWebsiteLayout;

    @BindView(R.id.shop_web_portal_text)
    TextView shopWebPortalTextView;

    private User profile;
    /**
     * When true and no new bitmap is pending, saveProfile sends the "_delete" marker as the photo
     * value.
     */
    private boolean profilePhotoRemoved;
    private Uri profilePhotoUri;
    /**
     * Decoded picked photo; when non-null, a new photo is pending upload as Base64 PNG.
     */
    private Bitmap profilePhotoBitmap;

    private ActionListener actionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use this to tell the framework that we want a menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create view
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        ButterKnife.bind(this, view);
        setTitle(getString(R.string.profile_edit_title));

        // Handle args
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when no arguments were passed, in which case the form fields are left
            // empty.
            profile = args.getParcelable("xprofile");
        }

        // Handle profile
        if (profile != null) {
            if (profile.getProfilePhotoUrl() != null) {
                Glide.with(getActivity()).load(profile.getProfilePhotoUrl()).into(profileImageView);
            }
            websiteEditText.setText(profile.getWebsite());
            bioEditText.setText(profile.getBio());

            // Garden shops see the web portal entry in place of the website field.
            if (profile.isGardenShop()) {
                userWebsiteLayout.setVisibility(View.GONE);
                shopWebPortalLayout.setVisibility(View.VISIBLE);
                shopWebPortalTextView.setVisibility(View.VISIBLE);
            }
        }

        // Hide filter indicator
        FragmentActivity activity = getActivity();
        // Looks the indicator up in the host activity's layout and hides it while this screen is
        // shown.
        View filterIndicator = activity.findViewById(R.id.filter_indicator);
        filterIndicator.setVisibility(View.INVISIBLE);

        // Return view
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // verify the the host activity implements the callback interface
        FragmentActivity activity = getActivity();
        try {
            // save the host as a ActionListener to communicate
            // with it using the interface set
            actionListener = (ActionListener) activity;
        } catch (ClassCastException e) {
            // the host activity does not implement the interface
            // ActionListener
            throw new ClassCastException(activity.toString()
                    + " must implement ActionListener");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_profile_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save_profile) {
            saveProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.shop_web_portal_layout)
    public void onWebPortalClicked() {
        // Opens the fixed retailer sign-in page, not the profile's own website, and only when the
        // profile has a website set.
        if (profile.getWebsite() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://retailers.plantshop.example/sign_in")));
        }
    }

    @OnClick(R.id.replace_photo_button)
    public void onReplacePhotoClicked() {
        editPhoto();
    }

    /*************************  Photos  **************************/
    private void editPhoto() {
        // When addPhotoPermissionsRequired returns true, the picker is not started here.
        if (!addPhotoPermissionsRequired(BaseSessionActivity.PermissionsCheckState.ADD_PHOTO_PROFILE)) {
            // Launch the photo dialog
            Intent addPhotoIntent = new Intent(getActivity(), AddPhotoActivity.class);
            // PROFILE_PHOTO_UPLOAD is sent both as an extra and as the request code, and
            // onActivityResult checks for the same code.
            addPhotoIntent.putExtra(AddPhotoFragment.REQUEST_CODE, AddPhotoFragment.PROFILE_PHOTO_UPLOAD);
            startActivityForResult(addPhotoIntent, AddPhotoFragment.PROFILE_PHOTO_UPLOAD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or unrelated results leave the current photo state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AddPhotoFragment.PROFILE_PHOTO_UPLOAD) {
                if (data != null) {
                    // Load the selected photo
                    String photoPath  = data.getStringExtra("photo_path");
                    profilePhotoUri = Uri.fromFile(new File(photoPath));
                    Glide.with(getActivity()).load(profilePhotoUri).into(profileImageView);
                    profilePhotoBitmap = BitmapFactory.decodeFile(photoPath);

                    // A newly picked photo overrides any earlier removal, so saveProfile uploads
                    // it instead of the delete marker.
                    profilePhotoRemoved = false;
                }
            }
        }
    }

    /*************************  Save  **************************/
    private void saveProfile() {
        if (shouldSendProfile()) {
            GUser gUser = new GUser();
            GProfile gProfile = new GProfile();

            // Handle photo
            if (profilePhotoBitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                profilePhotoBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                JsonPrimitive jsonPrimitive = new JsonPrimitive((Base64.encodeToString(byteArray, Base64.NO_WRAP)));
                gProfile.setProfilePhoto(jsonPrimitive);
            } else if (profilePhotoRemoved) {
                JsonPrimitive jsonPrimitive = new JsonPrimitive("_delete");
                gProfile.setProfilePhoto(jsonPrimitive);
            }

            // Set values
            gProfile.setBio(bioEditText.getText().toString());
            gProfile.setWebsite(websiteEditText.getText().toString());
            // The notification setting is sent with its current session value alongside the edited
            // fields.
            gProfile.setReceivingNotifications(SessionManager.isReceivingNotifications());

            gUser.setgProfile(gProfile);
            // Round-trips through Gson to get the JsonObject that setJsonObjectBody accepts.
            String json = new Gson().toJson(gUser);
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

            // The overlay stays up until the callback runs, whatever the outcome.
            showProgress(true);

            LoadBuilder request = Ion.with(getActivity());
            // Headers and body are set on the same builder that load was called on, cast to
            // Builders.Any.B to reach setHeader.
            request.load("PATCH", "https://profiles.plantshop.example/api/v18/users.json");
            ((Builders.Any.B) request).setHeader("User-Token", SessionManager.getAuthToken())
                    .setJsonObjectBody(jsonObject)
                    .as(new TypeToken<GProfile>(){})
                    .setCallback((e, p) -> {
                        // There are three outcomes. A network or parse error shows the generic
                        // error dialog. A response with a non-empty message shows that message.
                        // Otherwise the save is logged and reported to the host.
                        if (e != null) {
                            showError();
                        } else {
                            if (p.getMessage() != null && !p.getMessage().isEmpty()) {
                                // Handle parameter error
                                ErrorDialog errorDialog = ErrorDialog.newInstance(p.getMessage(), "Error");
                                errorDialog.show(getSupportFragmentManager(), ErrorDialog.getTAG());
                            } else {
                                // Handle success
                                Analytics.Companion.logEvent(getString(R.string.localytics_profile_save), null);
                                actionListener.onSaved(profile);
                            }
                        }
                        showProgress(false);
                    });
        } else {
            actionListener.onSaved(profile);
        }
    }

    /**
     * Compares the form text with the loaded values. For example, a profile whose website is null
     * with an empty website field counts as changed, because "" does not equal null.
     */
    private boolean shouldSendProfile() {
        // Return true if profile photo has changed
        if (profilePhotoBitmap != null || profilePhotoRemoved) {
            return true;
        }

        // Return true if website has changed
        if (!websiteEditText.getText().toString().equals(profile.getWebsite())) {
            return true;
        }

        // Return true if bio has changed
        return !bioEditText.getText().toString().equals(profile.getBio());
    }

    private void showError() {
        // Show save error dialog
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {/*Nothing to do*/}
                })
                .setTitle(getString(R.string.growit))
                .setMessage(getActivity().getString(R.string.profile_edit_save_error))
                .show();
    }

    /**
     * Shows or hides the progress overlay.
     */
    private void showProgress(final boolean show) {
        // The fade uses the platform's short animation time.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set before the fade, so showing takes effect at once, and set again when
        // the fade ends, so hiding completes.
        progressBarHolder.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBarHolder.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBarHolder.setVisibility(show ? View.VISIBLE
                        : View.GONE);
            }
        });

    }
}
