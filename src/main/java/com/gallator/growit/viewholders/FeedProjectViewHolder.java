/*
 * Fills one feed card for a growing project and handles taps on it. The feed adapter builds the
 * holder with an inflated card and a context, ButterKnife binds the annotated views, and
 * bindProjectItem then stores the project in mProject, which every click handler reads later. The
 * card changes with ownership: the signed-in owner sees a public or private lock, while other
 * users see the username, a follow toggle and a badge for the owner's user type. Follow and share
 * taps start asynchronous work, an HTTP request or an image download, whose callbacks may run
 * after the holder has been given another project.
 */
package com.gallator.growit.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.GrowItApplication;
import com.gallator.growit.PreferencesKt;
import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.adapters.FeedAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.util.Common;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FeedProjectViewHolder implements FeedAdapter.FeedViewHolder {

    @BindView(R.id.card_view_project) CardView mProjectCardView;
    @BindView(R.id.text_view_project_card_title) TextView mTitleTextView;
    @BindView(R.id.shop_icon)
    ImageView mShopIconImageView;
    @BindView(R.id.text_view_project_card_username) TextView mUsernameTextView;
    @BindView(R.id.text_view_project_plant_count) TextView mPlantCountTextView;
    @BindView(R.id.linear_layout_project_card_lock) LinearLayout mLockLinearLayout;
    @BindView(R.id.image_view_project_card_lock_icon) ImageView mLockImageView;
    @BindView(R.id.text_view_project_card_lock) TextView mLockTextView;
    @BindView(R.id.linear_layout_project_following) LinearLayout mFollowingLinearLayout;
    @BindView(R.id.linear_layout_project_follow) LinearLayout mFollowLinearLayout;
    @BindView(R.id.text_view_project_age) TextView mAgeTextView;
    @BindView(R.id.image_view_project_main_plant) ImageView mMainPlantImageView;
    @BindView(R.id.image_view_project_left_plant) ImageView mLeftPlantImageView;
    @BindView(R.id.image_view_project_right_plant) ImageView mRightPlantImageView;

    /**
     * Used for resources, image loading and starting screens; the follow and share handlers cast
     * it to FragmentActivity and BaseSessionActivity, so it must be an activity of those kinds.
     */
    private Context context;
    /**
     * Replaced on every bind and read by all click handlers; when it is null, bind only adjusts
     * the margin and the handlers that check it return early.
     */
    private GProject mProject;

    public FeedProjectViewHolder(View view, Context context) {
        this.context = context;
        ButterKnife.bind(this, view);
    }

    public void bindProjectItem(GProject project, final int index) {
        mProject = project;

        LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) mProjectCardView.getLayoutParams();
        // Only the first card gets a top gutter: index 0 gets R.dimen.gutter_width cut to whole
        // pixels, and index 3 gets 0. The else branch resets a recycled card that once sat at
        // position 0.
        if(index == 0)
        cardLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.gutter_width);
        else
            cardLayoutParams.topMargin = 0;
        mProjectCardView.setLayoutParams(cardLayoutParams);

        if (mProject != null) {

            mUsernameTextView.setText(mProject.getUser().getUsername());
            mTitleTextView.setText(mProject.getName());
            mPlantCountTextView.setText(String.valueOf(mProject.getMediaCount()));
            mAgeTextView.setText(mProject.getAge());

            // Show the main image if it exists
            if (mProject.getMainImageUrl() != null) {
                // Glide loads the image asynchronously and gives up after 3000 ms; each image
                // branch sets the view in both cases, so a reused card's content is replaced on
                // every bind.
                GlideApp.with(context).load(mProject.getMainImageUrl()).timeout(3000).into(mMainPlantImageView);
            } else {
                // With no main image the loading drawable is shown, while the side images below
                // are simply emptied.
                mMainPlantImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.loading));
            }

            // Show the left image if it exists
            if (mProject.getLeftImageUrl() != null) {
                GlideApp.with(context).load(mProject.getLeftImageUrl()).timeout(3000).into(mLeftPlantImageView);
            } else {
                mLeftPlantImageView.setImageDrawable(null);
            }

            // Show the right image if it exists
            if (mProject.getRightImageUrl() != null) {
                GlideApp.with(context).load(mProject.getRightImageUrl()).timeout(3000).into(mRightPlantImageView);
            } else {
                mRightPlantImageView.setImageDrawable(null);
            }

            // If this is my project, display the lock
            if (String.valueOf(mProject.getUser().getId()).equals(SessionManager.getId())) {
                if (mProject.isPublic()) {
                    mLockTextView.setText(context.getString(R.string.project_public));
                    mLockImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.publicicon_rest));
                } else {
                    mLockTextView.setText(context.getString(R.string.project_private));
                    mLockImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.lock_rest));
                }
                // Owners see only the lock row; the username, badge and both follow controls are
                // hidden here and shown again only in the else branch.
                mLockLinearLayout.setVisibility(View.VISIBLE);
                mUsernameTextView.setVisibility(View.GONE);
                mShopIconImageView.setVisibility(View.GONE);
                mFollowingLinearLayout.setVisibility(View.GONE);
                mFollowLinearLayout.setVisibility(View.GONE);
            } else {
                mLockLinearLayout.setVisibility(View.GONE);
                mUsernameTextView.setVisibility(View.VISIBLE);

                // Shows the Follow or the Following control, never both, from the project's
                // followed flag.
                updateFollowIcon();

                // The enum is lowercased so the cases below match, e.g. a value printing as
                // PLANT_MASTER becomes "plant_master"; any other type hides the badge.
                String userTypeString = mProject.getUser().getUserType().toString().toLowerCase();

                switch(userTypeString) {
                    case "plant_master":
                        mShopIconImageView.setVisibility(View.VISIBLE);
                        mShopIconImageView.setImageDrawable(
                                GrowItApplication.getContext().getResources().getDrawable(R.drawable.ic_plant_master_symbol));
                        break;
                    case "garden_shop_user":
                        mShopIconImageView.setVisibility(View.VISIBLE);
                        mShopIconImageView.setImageDrawable(
                                GrowItApplication.getContext().getResources().getDrawable(R.drawable.store));
                        break;
                    default:
                        mShopIconImageView.setVisibility(View.GONE);
                        break;
                }

            }
        }
    }

    @OnClick(R.id.text_view_project_card_title)
    void onTitleClicked() {
        // Uses the preferences helper to test ownership: tapping the title of one's own project
        // does nothing, and any other title opens the owner's profile.
        if (mProject != null && !PreferencesKt.preferencesFromContext(context).userIdMatchesCurrentUserId(mProject.getUser().getId())) {
            displayProfile();
        }
    }

    /**
     * Displays the user profile
     */
    @OnClick(R.id.text_view_project_card_username)
    void displayProfile() {
        if (mProject == null) {
            return;
        }
        GenericActivity.startProfileActivity(context,
                mProject.getUser().getId(),
                mProject.getUser().getUsername());
    }

    @OnClick(R.id.linear_layout_project_follow)
    void followProject() {
        followProject(true);
    }

    @OnClick(R.id.linear_layout_project_following)
    void unfollowProject() {
        followProject(false);
    }

    /**
     * Sends POST to follow or DELETE to unfollow the project's follow endpoint, with the session
     * token in the User-Token header, and reads the reply as JSON.
     */
    private void followProject(final boolean followStatus) {
        if (mProject == null) {
            return;
        }
        // Captures the project at tap time, so the callback updates this object even if the holder
        // is rebound before the reply arrives.
        final GProject project = mProject;
        LoadBuilder requestBuilder = Ion.with(context);
        requestBuilder.load(followStatus ? "POST" : "DELETE",
                Constants.getFollowProjectAPI(mProject.getId()));
        ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                .asJsonObject().setCallback((e, result) -> {
            // A transport error or an empty body ends here silently, leaving both the model and
            // the icons unchanged.
            if(e == null) {
                if(result != null) {
                    // A reply with a message key counts as a failure and its text is shown in an
                    // error dialog; any other reply counts as success.
                    if(result.has("message")) {
                        FragmentActivity fragmentActivity = ((FragmentActivity) context);
                        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                        ErrorDialog
                                .newInstance(
                                        result.get("message").getAsString(),
                                        "Error")
                                .show(fm, ErrorDialog.getTAG());
                    } else {
                        Analytics.Companion.logEvent(context.getString(R.string.localytics_project_follow), null);
                        project.setFollowedByUser(followStatus);
                        // Icons are refreshed only while the holder still shows the same project,
                        // so a late reply cannot change another card's follow controls.
                        if (project == mProject) {
                            updateFollowIcon();
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.linear_layout_project_card_share)
    void onShareProject() {
        if (mProject != null) {
            // Owners and other users get different share captions, chosen by the same string
            // comparison of ids used in bind.
            String sharingTitle = String.valueOf(mProject.getUser().getId()).equals(SessionManager.getId()) ?
                    context.getString(R.string.share_project_owner) : context.getString(R.string.share_project);

            final String appLinksURL = mProject.getShareableUrl();
            if (mProject.getMainImageUrl() != null) {
                // The file name is the last path segment of the image URL: "a/b/leaf.jpg" gives
                // "leaf.jpg". String.split drops trailing empty pieces, so "a/b/" gives "b".
                List<String> strings = Arrays.asList(mProject.getMainImageUrl().split("/"));
                final String filename = strings.get(strings.size()-1);

                // If the activity reports that storage permission is still needed, this tap ends
                // without sharing anything.
                if (((BaseSessionActivity) context).writeExternalStoragePermissionsRequired()) {
                    return;
                }

                Glide.with(context)
                        .asBitmap()
                        .load(mProject.getMainImageUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Once the bitmap arrives, the reward request is made and the
                                // image is saved under the derived name. Its file URI is then
                                // shared with the caption and link; if saving returns null,
                                // nothing is shared.
                                Common.Companion.calculateGroWardsRequest(context);
                                File savedFile = ((BaseSessionActivity) context).saveBitmap(resource, filename);
                                if (savedFile != null) {
                                    Uri uri = Uri.fromFile(savedFile);
                                    Share.share(appLinksURL, sharingTitle + " " + appLinksURL,
                                            sharingTitle + " " + appLinksURL, uri, true, true);
                                }
                            }
                        });
            } else {
                // Without a main image only the link and caption are shared, with a null image
                // URI.
                Share.share(appLinksURL, sharingTitle + " " + appLinksURL,
                        sharingTitle + " " + appLinksURL, null, false);
            }
        }
    }

    /**
     * Needs a non-null mProject; the two controls always take opposite visibilities, so tapping
     * the visible one requests the other state.
     */
    private void updateFollowIcon() {
        mFollowingLinearLayout.setVisibility(mProject.isFollowedByUser() ? View.VISIBLE : View.GONE);
        mFollowLinearLayout.setVisibility(mProject.isFollowedByUser() ? View.GONE : View.VISIBLE);
    }
}
