/*
 * Shows one project's detail screen: a header with the title and either the owner's name and badge
 * or a publicity toggle, a two-tab pager of plants and updates, and an options menu to edit,
 * delete, share or follow. onCreateView reads the project, and an optional update, from the
 * fragment arguments into mProject. Later, an edit result, a successful publicity change or the
 * host activity can replace it. Network actions go through Ion with the session's User-Token
 * header and report back by casting getActivity() to ProjectDetailsActivity. The toggle listener
 * and setToggleSilently share mIgnoreToggleChange, so resetting the toggle in code does not send
 * another request.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.activities.CreateProjectActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.adapters.ProjectDetailPagerAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectBlueprint;
import com.gallator.growit.model.projects.GProjectBlueprintWrapper;
import com.gallator.growit.model.projects.GProjectUpdate;
import com.gallator.growit.model.projects.GProjectWrapper;
import com.gallator.growit.util.Common;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class ProjectDetailPagerFragment extends BaseSessionFragment {

    /**
     * Bundle keys for the serialized project and the optional update stored by the two newInstance
     * factories and read back in onCreateView.
     */
    private static final String ARG_PROJECT = "project";
    private static final String ARG_UPDATE = "update";
    /**
     * Intent extra keys used with the edit screen: PROJECT_DATA carries the project into
     * CreateProjectActivity, and PROJECT_DELETED is read from its result in onActivityResult.
     */
    private static final String PROJECT_DATA = "com.gallator.growit.project.data";
    private static final String PROJECT_DELETED = "com.gallator.growit.project.deleted";
    /**
     * Request code for the edit screen, matched in onActivityResult to tell its result apart from
     * others.
     */
    private static final int EDIT_PROJECT_ACTIVITY = 99;

    /**
     * Dialog text used when a request fails and nothing more specific is found.
     */
    private static final String DEFAULT_ERROR_TEXT = "Unable to change project status.";

    /**
     * Static, so it is shared by every instance and every request. Each reply resets it to the
     * default before a failure may overwrite it with the no-connection text or a server error
     * string.
     */
    private static String errorText = DEFAULT_ERROR_TEXT;

    /**
     * Minimum count of both project photos and updates needed before the toggle may send a
     * publicity change. With 1, a project with one photo and one update passes, while zero of
     * either is refused with a warning.
     */
    private static final int PUBLIC_PROJECT_LIMIT = 1;

    @BindView(R.id.linear_layout_project_detail) LinearLayout mTopLinearLayout;

    @BindView(R.id.tab_layout_project_detail) TabLayout mProjectDetailTabLayout;

    @BindView(R.id.view_pager_project_detail) ViewPager mProjectDetailViewPager;

    @BindView(R.id.text_view_project_detail_title) TextView mTitleTextView;

    @BindView(R.id.shop_icon) ImageView mShopIconImageView;

    @BindView(R.id.text_view_project_detail_username) TextView mUserTextView;

    /**
     * Opens the owner's profile. The click is only possible while the username view is visible,
     * which onCreateView allows only for projects the session user does not own. parseInt throws
     * NumberFormatException if the id string is not a decimal integer.
     */
    @OnClick(R.id.text_view_project_detail_username)
    void displayProfile() {
        GenericActivity.startProfileActivity(
                mContext,
                Integer.parseInt(mProject.getUser().getIdAsString()),
                mProject.getUser().getUsername()
        );
    }


    @BindView(R.id.toggle_button_project_public) ToggleButton mPublicToggleButton;

    @BindView(R.id.progressbar_holder) FrameLayout mProgressBar;
    @BindView(R.id.projects_more_options) Toolbar toolbar;

    /**
     * The project on screen. updateProject, a successful publicity PATCH and an edit result
     * replace it, and the edit, delete, share and follow actions all read it.
     */
    private GProject mProject;
    /**
     * Optional update from the arguments. When set, it is handed to the pager, which then opens on
     * the updates tab.
     */
    private GProjectUpdate mUpdate;

    private ProjectDetailPagerAdapter mPagerAdapter;

    /**
     * Context captured in onCreateView and reused for Ion requests, drawables, and the GroWards
     * request made while sharing.
     */
    private Context mContext;

    /**
     * True only while setToggleSilently changes the toggle, so the checked-change listener returns
     * without checking limits or sending a request.
     */
    private boolean mIgnoreToggleChange;

    public ProjectDetailPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only the project. onCreateView reads it back, and mUpdate stays null.
     */
    public static ProjectDetailPagerFragment newInstance(GProject project) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_PROJECT, project);
        ProjectDetailPagerFragment fragment = new ProjectDetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores an update, which makes onCreateView build the pager with it and jump to the
     * updates tab.
     */
    public static ProjectDetailPagerFragment newInstance(GProject project, GProjectUpdate update) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROJECT, project);
        args.putSerializable(ARG_UPDATE, update);
        ProjectDetailPagerFragment fragment = new ProjectDetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_project_detail_pager,
                container, false
        );
        // Fills the @BindView fields and wires the username click through the generated binding.
        // All view setup below depends on this having run first.
        ButterKnife.bind(this, view);

        // If an argument is absent, the matching field is left null.
        if (getArguments() != null) {
            mProject = (GProject) getArguments()
                    .getSerializable(ARG_PROJECT);
            mUpdate = (GProjectUpdate) getArguments()
                    .getSerializable(ARG_UPDATE);
        }
        mContext = getContext();

        // The header is filled only when a project was passed.
        if (mProject != null) {
            mTitleTextView.setText(mProject.getName());

            // Set user text view
            if (!mProject.getUser().getIdAsString().equals(
                    SessionManager.getId()
            )) {
                mUserTextView.setVisibility(View.VISIBLE);
                mUserTextView.setText(mProject.getUser().getUsername());
                // The type is compared in lower case, so GARDEN_SHOP_USER and garden_shop_user
                // both pick the store icon. Any type not listed hides the badge.
                switch (mProject.getUser().getUserType().toString().toLowerCase()) {
                    case "garden_shop_user":
                        mShopIconImageView.setVisibility(View.VISIBLE);
                        mShopIconImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(mContext,
                                R.drawable.store));
                        break;
                    case "plant_master":
                        mShopIconImageView.setVisibility(View.VISIBLE);
                        mShopIconImageView.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ic_plant_master_symbol));
                        break;
                    default:
                        mShopIconImageView.setVisibility(View.GONE);
                        break;
                }
                mPublicToggleButton.setVisibility(View.GONE);
            } else {
                mUserTextView.setVisibility(View.GONE);
                mShopIconImageView.setVisibility(View.GONE);
                mPublicToggleButton.setChecked(mProject.isPublic());
            }
        }

        // Tabs are added plants first, then updates, so position 0 is plants and 1 is updates. The
        // adapter is given the resulting tab count of 2, and the setCurrentItem(1) jump below
        // relies on this order.
        TabLayout.Tab plantTab = mProjectDetailTabLayout.newTab();
        plantTab.setText(
                getString(R.string.project_detail_tab_plants)
        );
        mProjectDetailTabLayout.addTab(plantTab);
        TabLayout.Tab updateTab = mProjectDetailTabLayout.newTab();
        updateTab.setText(
                getString(R.string.project_detail_tab_updates)
        );
        mProjectDetailTabLayout.addTab(updateTab);

        // The first color is for unselected tab text and the second for the selected tab.
        mProjectDetailTabLayout.setTabTextColors(
                androidx.core.content.ContextCompat.getColor(
                        mContext,
                        R.color.muddy_green
                ),
                androidx.core.content.ContextCompat.getColor(
                        getActivity(),
                        R.color.growit_lipstick_two
                )
        );

        mProjectDetailTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mProjectDetailTabLayout.setSelectedTabIndicatorColor(
                androidx.core.content.ContextCompat.getColor(
                        getActivity(),
                        R.color.growit_lipstick_two
                )
        );

        // The update is passed to the adapter only when the arguments held one.
        if (mUpdate != null) {
            mPagerAdapter = new ProjectDetailPagerAdapter(
                    getChildFragmentManager(),
                    mProjectDetailTabLayout.getTabCount(),
                    mProject,
                    mUpdate
            );
        } else {
            mPagerAdapter = new ProjectDetailPagerAdapter(
                    getChildFragmentManager(),
                    mProjectDetailTabLayout.getTabCount(),
                    mProject
            );
        }

        // Swipes on the pager move the selected tab through this listener. Taps on a tab move the
        // pager through the tab listener below, so the two stay in step.
        mProjectDetailViewPager.setAdapter(mPagerAdapter);
        mProjectDetailViewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(mProjectDetailTabLayout)
        );

        mProjectDetailTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mProjectDetailViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Handles toggle changes the user makes. With at least one photo and one update, the
        // change is logged and sent. Otherwise a failure event is logged, the toggle is put back
        // and a warning is shown.
        mPublicToggleButton.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if (mIgnoreToggleChange) {
                        return;
                    }
                    if ((mProject.getProjectPhotos().size() >= PUBLIC_PROJECT_LIMIT)
                            && (mProject.getUpdates().size() >= PUBLIC_PROJECT_LIMIT)) {

                        // Log localytics event for toggling project's public flag
                        Analytics.Companion.logEvent(
                                isChecked ?
                                        getString(R.string.localytics_project_toggle_public) :
                                        getString(R.string.localytics_project_toggle_private),
                                null
                        );

                        changeProjectPublicity(isChecked);
                    } else {

                        // Log localytics error event for making project public
                        Analytics.Companion.logEvent(
                                getString(R.string.localytics_project_error_public),
                                null
                        );

                        // Puts the toggle back to its previous state when the limits are not met,
                        // so the UI never shows a publicity the server was not told about.
                        setToggleSilently(!isChecked);
                        showAlert(getString(R.string.project_make_public_warning));
                    }
                }
        );

        // Jump to updates if an update was passed in
        if (mUpdate != null) {
            // Index 1 is the updates tab added second above.
            mProjectDetailViewPager.setCurrentItem(1);
        }

        // Looks up the toolbar view again and clears its title. The host must be a
        // ProjectDetailsActivity for the cast that installs it as the action bar.
        toolbar = view.findViewById(R.id.projects_more_options);
        toolbar.setTitle("");

        // Setup toolbar using support library
        ((ProjectDetailsActivity) getActivity()).setSupportActionBar(toolbar);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_project_details, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem editItem = menu.findItem(R.id.edit);
        MenuItem followItem = menu.findItem(R.id.follow);
        MenuItem unfollowItem = menu.findItem(R.id.unfollow);

        // Hide unnecessary menu options
        if (mProject.getUser().getIdAsString().equals(SessionManager.getId())) {
            if (!mProject.isPublic()) {
                shareItem.setVisible(false);
            }
            followItem.setVisible(false);
            unfollowItem.setVisible(false);
        } else {
            editItem.setVisible(false);
            deleteItem.setVisible(false);

            if (mProject.isFollowedByUser()){
                followItem.setVisible(false);
            } else {
                unfollowItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the selection. Any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.edit:
                editProject();
                return true;
            case R.id.delete:
                deleteProject();
                return true;
            case R.id.share:
                shareProject();
                return true;
            case R.id.follow:
                followProject(true);
                return true;
            case R.id.unfollow:
                followProject(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem followItem = menu.findItem(R.id.follow);
        MenuItem unfollowItem = menu.findItem(R.id.unfollow);

        if (!mProject.getUser().getIdAsString().equals(SessionManager.getId())) {
            if (mProject.isFollowedByUser()){
                followItem.setVisible(false);
                unfollowItem.setVisible(true);
            } else {
                unfollowItem.setVisible(false);
                followItem.setVisible(true);
            }
        }
    }

    /**
     * Logs the edit and opens CreateProjectActivity with the project. Its result arrives in
     * onActivityResult under EDIT_PROJECT_ACTIVITY.
     */
    private void editProject() {
        Analytics.Companion.logEvent(
                getString(R.string.localytics_project_edit),
                null
        );

        Intent intent = new Intent(getActivity(), CreateProjectActivity.class);
        intent.putExtra(PROJECT_DATA, mProject);
        startActivityForResult(intent, EDIT_PROJECT_ACTIVITY);
    }

    /**
     * Sends DELETE to the project detail endpoint. The JSON reply is sorted, in order, into a
     * request exception, a missing result, a server message, a confirmed deletion or an errors
     * object.
     */
    private void deleteProject() {

        // load(method, url) is called on the LoadBuilder, and the builder is then cast to
        // Builders.Any.B to add the header and ask for a JsonObject reply.
        LoadBuilder<Builders.Any.B> request = Ion
                .with(mContext);
        request.load(
                "DELETE",
                Constants.getProjectDetailAPI(mProject.getId(),
                        null)
        );
        ((Builders.Any.B) request)
                .setHeader(
                        "User-Token",
                        SessionManager.getAuthToken()
                )
                .asJsonObject()
                .setCallback((e, result) -> {
                    errorText = DEFAULT_ERROR_TEXT;

                    // An exception occurred
                    if (e != null) {

                        // Only a message containing the unable-to-resolve-host text is turned into
                        // the no-connection message. Anything else shows the default errorText.
                        String errorString = e.getLocalizedMessage();
                        if (errorString != null) {
                            Timber.e(errorString);
                            if (errorString
                                    .contains(
                                            getActivity()
                                                    .getString(R.string.unable_resolve_host)
                                    )) {
                                // No connection available
                                errorText = getActivity().getString(R.string.no_connection);
                            }
                        }

                        // Display errors
                        showAlert(errorText);

                        // No result
                    } else if (result == null) {

                        // Error message
                    } else if (result.has("message")) {
                        // A message key takes priority over every other key and is shown in an
                        // ErrorDialog titled Error.
                        ErrorDialog.newInstance(
                                result.get("message").getAsString(),
                                "Error"
                        )
                                .show(getSupportFragmentManager(), ErrorDialog.getTAG());

                        // Project was deleted
                    } else if (result.get("project_destroyed") != null) {
                        // Deletion counts as confirmed when project_destroyed is present and not
                        // JSON null. The host's onProjectDeleted is then called.
                        Analytics.Companion.logEvent(
                                getString(R.string.localytics_project_delete),
                                null
                        );

                        ((ProjectDetailsActivity) getActivity()).onProjectDeleted();
                        // An errors message may have been returned
                    } else {
                        // If the key is absent, errorText keeps the default. Example:
                        // {"name":["can't be blank","too short"]} becomes {name:can't be blank,
                        // too short}. The braces are not removed.
                        JsonElement errorElement = result.getAsJsonObject(getActivity()
                                .getString(R.string.errors));

                        if (errorElement != null) {
                            errorText = errorElement.toString();

                            // Remove JSONObject brackets around error string
                            errorText = errorText.replace("[", "");
                            errorText = errorText.replace("]", "");
                            errorText = errorText.replace("\"", "");
                            // Adds a space after every comma, including commas inside the messages
                            // themselves.
                            errorText = errorText.replace(",", ", ");
                        }

                        // Display errors
                        showAlert(errorText);
                    }
                });
    }

    /**
     * POST follows and DELETE unfollows on the same endpoint. Error handling matches
     * deleteProject. A reply without a message key counts as success.
     */
    private void followProject(final boolean followState) {
        LoadBuilder<Builders.Any.B> request = Ion
                .with(mContext);
        request.load(
                followState ? "POST" : "DELETE",
                Constants.getFollowProjectAPI(mProject.getId())
        );
        ((Builders.Any.B) request)
                .setHeader(
                        "User-Token",
                        SessionManager.getAuthToken()
                )
                .asJsonObject()
                .setCallback((e, result) -> {
                    errorText = DEFAULT_ERROR_TEXT;

                    // An exception occurred
                    if (e != null) {

                        String errorString = e.getLocalizedMessage();
                        if (errorString != null) {
                            Timber.e(errorString);
                            if (errorString
                                    .contains(
                                            getActivity()
                                                    .getString(R.string.unable_resolve_host)
                                    )) {
                                // No connection available
                                errorText = getActivity().getString(R.string.no_connection);
                            }
                        }

                        // Display errors
                        showAlert(errorText);

                        // No result
                    } else if (result == null) {

                        // Error message
                    } else if (result.has("message")) {
                        ErrorDialog.newInstance(
                                result.get("message").getAsString(),
                                "Error"
                        ).show(getSupportFragmentManager(), ErrorDialog.getTAG());

                        // Result was a success
                    } else {
                        Analytics.Companion.logEvent(
                                getString(R.string.localytics_project_follow),
                                null
                        );

                        // The local follow flag changes only after a successful reply.
                        // onPrepareOptionsMenu later reads it to swap the follow and unfollow
                        // items.
                        mProject.setFollowedByUser(followState);

                        ((ProjectDetailsActivity) getActivity())
                                .updateProjectFollowState(mProject);
                    }
                });
    }

    /**
     * Sends a PATCH carrying a blueprint of the whole project with its public flag set to
     * isPublic. The progress view stays visible until the reply arrives or the fragment is found
     * detached.
     */
    private void changeProjectPublicity(final boolean isPublic) {
        mProgressBar.setVisibility(View.VISIBLE);

        Timber.d("changeProjectPublicity() - %s", isPublic);

        // Create the wrapper and set the publicity of the project
        GProjectBlueprint blueprint = new GProjectBlueprint(mProject);
        blueprint.setPublic(isPublic);
        GProjectBlueprintWrapper wrapper = new GProjectBlueprintWrapper();
        wrapper.project = blueprint;

        String url = Constants.getProjectDetailAPI(blueprint.getId(),
                null);

        // Gson turns the wrapper into a JSON string, which is then parsed back into a JsonObject,
        // because setJsonObjectBody takes a JsonObject.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String strEntity = gson.toJson(wrapper);

        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(strEntity).getAsJsonObject();

        LoadBuilder<Builders.Any.B> request = Ion
                .with(mContext);
        request.load("PATCH", url);
        ((Builders.Any.B) request)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .setJsonObjectBody(object)
                .as(new com.google.gson.reflect.TypeToken<GProjectWrapper>() {
                }).setCallback((e, result) -> {
            errorText = DEFAULT_ERROR_TEXT;

            // The reply can arrive after the fragment is detached. Nothing is touched once
            // detached.
            if (!isAdded()) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);

            // A non-empty message in a parsed reply means the server refused. It is shown, and the
            // toggle is put back without firing the listener.
            if ((e == null) && (result != null)
                    && (result.message != null) && !result.message.isEmpty()) {
                ErrorDialog.newInstance(result.message,
                        "Error").show(
                        getSupportFragmentManager(),
                        ErrorDialog.getTAG());
                setToggleSilently(!isPublic);
            } else if ((e == null) && (result != null)) {
                mProject = result.project;

                // Update the project from the toggle update
                ((ProjectDetailsActivity) getActivity())
                        .updateProjectPublicity(mProject);

                Timber.d("Update project success");
            } else {
                setToggleSilently(!isPublic);
                showAlert(null, errorText, null);
            }

        });
    }

    /**
     * Sets the toggle without sending a request. The flag makes the listener return early, which
     * works because setChecked calls the listener synchronously before the flag is cleared. If
     * checked already equals the current state, no callback fires at all.
     */
    private void setToggleSilently(boolean checked) {
        mIgnoreToggleChange = true;
        mPublicToggleButton.setChecked(checked);
        mIgnoreToggleChange = false;
    }

    /**
     * Shares the project's deep link with wording that depends on ownership. When the project has
     * an owner and no storage permission request is needed, the main image is first downloaded
     * with Glide and saved, and the saved file is attached.
     */
    private void shareProject() {
        String applinksUrl = mProject.getShareableUrl(); // Deep link for app

        // Get menu text based on who owns the project
        String menuText = getString(
                mProject.getUser().getIdAsString().equals(SessionManager.getId()) ?
                        R.string.share_project_owner :
                        R.string.share_project
        );

        Timber.d("applinksURL: %s", applinksUrl);

        // A project without an owner is shared as text only, with no image.
        if (mProject.getUser() != null) {

            // Only continue when no write storage permission request is needed
            if (!((BaseSessionActivity) getActivity()).writeExternalStoragePermissionsRequired()) {
                mProgressBar.setVisibility(View.VISIBLE);

                final String mainImageUrl = mProject.getMainImageUrl();
                // The file name is the last path segment, so a URL ending in /images/abc.jpg gives
                // abc.jpg. String.valueOf turns a null URL into the text null, so the split still
                // returns one element.
                List<String> mainImageUrlParts = Arrays.asList(
                        String.valueOf(mainImageUrl).split("/")
                );

                final String filename = mainImageUrlParts.get(
                        mainImageUrlParts.size() - 1
                );

                // Download image in prep for content sharing
                com.bumptech.glide.Glide
                        .with(getActivity())
                        .asBitmap()
                        .load(mainImageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(
                                    @NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition
                            ) {
                                if (isAdded()) {
                                    mProgressBar.setVisibility(View.GONE);
                                }

                                // If saveBitmap gives null, nothing is shared.
                                File file = ((BaseSessionActivity) getActivity())
                                        .saveBitmap(resource, filename);

                                // Make sure file saved successfully
                                if (file != null) {
                                    // Request GroWards
                                    Common.Companion.calculateGroWardsRequest(mContext);

                                    Uri uri = Uri.fromFile(file);

                                    Share.share(
                                            applinksUrl,
                                            menuText + " " + applinksUrl,
                                            menuText + " " + applinksUrl,
                                            uri,
                                            true,
                                            true
                                    );
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (isAdded()) {
                                    mProgressBar.setVisibility(View.GONE);

                                    if (mProject.getMainImageUrl() == null) {
                                        Share.share(applinksUrl,
                                                menuText + " " + applinksUrl,
                                                menuText + " " + applinksUrl,
                                                null,
                                                false
                                        );
                                    }
                                }
                            }
                        });
            }
        } else {
            Share.share(applinksUrl,
                    menuText + " " + applinksUrl,
                    menuText + " " + applinksUrl,
                    null,
                    false
            );
        }
    }

    /**
     * OK dialog titled with the app name. The OK button only closes it.
     */
    private void showAlert(final String message) {
        final com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(
                getActivity(),
                R.style.DialogTheme
        )
                .setPositiveButton(R.string.ok, null)
                .setTitle(R.string.growit)
                .setMessage(message);
        builder.show();
    }

    /**
     * Variant with a caller-given title and OK listener. After a failed PATCH, both are null,
     * which gives a dialog with no title whose OK just closes it.
     */
    private void showAlert(
            final String title,
            final String message,
            final DialogInterface.OnClickListener listener
    ) {
        final com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(
                getActivity(),
                R.style.DialogTheme
        )
                .setPositiveButton(R.string.ok, listener)
                .setTitle(title)
                .setMessage(message);

        builder.show();
    }

    /**
     * Only replaces the held project. The title, toggle and pager keep showing the old data until
     * something else refreshes them.
     */
    void updateProject(GProject project) {
        mProject = project;
    }

    /**
     * On deletion, removes the update from the project's list, which the public-limit check in the
     * toggle listener counts. Calls without a deletion change nothing.
     */
    void updateChanged(boolean deletion, GProjectUpdate update) {
        if (deletion) {
            mProject.getUpdates().remove(update);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EDIT_PROJECT_ACTIVITY && data != null) {
                if (data.getBooleanExtra(PROJECT_DELETED, false)) {
                    ((ProjectDetailsActivity) getActivity()).onProjectDeleted();
                    return;
                }
                mProject = CreateProjectActivity.createdProject(data);

                if (mProject != null) {
                    mTitleTextView.setText(mProject.getName());
                    mPagerAdapter = new ProjectDetailPagerAdapter(
                            getChildFragmentManager(),
                            mProjectDetailTabLayout.getTabCount(),
                            mProject
                    );

                    mProjectDetailViewPager.setAdapter(mPagerAdapter);
                }

                if (getActivity() instanceof ProjectDetailsActivity) {
                    // Update the project in the details activity
                    ((ProjectDetailsActivity)getActivity()).updateProjectInformation(mProject);
                }
            }
        }
    }

    /**
     * Shows or hides the header block. The call is ignored while the fragment is not added, when
     * the bound view may be missing.
     */
    public void hideTopLinearLayout(boolean hide) {
        if (isAdded()) {
            mTopLinearLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }
}
