/*
 * Shows one project as a feed card and handles taps on the card. bindProjectItem stores the
 * project in mProject, sets the card margins from the adapter position, fills in the text and up
 * to three plant images, and picks either an owner layout (lock or public label, share only if
 * public) or a visitor layout (username, badge, follow toggle, share). The click handlers are
 * bound by ButterKnife in the constructor and read mProject, most of them without a null check, so
 * they assume bindProjectItem has run with a non-null project. Follow and unfollow both go through
 * followProject(boolean), which sends a request and refreshes the toggle only if the holder still
 * shows that project.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.GrowItApplication;
import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ProjectViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.text_view_project_age)
    TextView mAgeTextView;

    @BindView(R.id.linear_layout_project_follow)
    LinearLayout mFollowLinearLayout;

    @BindView(R.id.linear_layout_project_following)
    LinearLayout mFollowingLinearLayout;

    @BindView(R.id.image_view_project_left_plant)
    ImageView mLeftPlantImageView;

    @BindView(R.id.linear_layout_project_card_lock)
    LinearLayout mLockLinearLayout;

    @BindView(R.id.text_view_project_card_lock)
    TextView mLockTextView;

    @BindView(R.id.image_view_project_card_lock_icon)
    ImageView mLockImageView;

    @BindView(R.id.image_view_project_main_plant)
    ImageView mMainPlantImageView;

    @BindView(R.id.text_view_project_plant_count)
    TextView mPlantCountTextView;

    @BindView(R.id.image_view_project_right_plant)
    ImageView mRightPlantImageView;

    @BindView(R.id.linear_layout_project_card_share)
    LinearLayout mShareLinearLayout;

    @BindView(R.id.shop_icon)
    ImageView mShopIconImageView;

    @BindView(R.id.card_view_project)
    CardView mProjectCardView;

    @BindView(R.id.text_view_project_card_title)
    TextView mTitleTextView;

    @BindView(R.id.text_view_project_card_username)
    TextView mUsernameTextView;

    /**
     * Cast to FragmentActivity for the follow error dialog and to BaseSessionActivity for sharing,
     * so it must be both.
     */
    Context mContext;
    /**
     * Project currently shown; replaced on every bindProjectItem call as the holder is recycled.
     */
    GProject mProject;

    public ProjectViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        // Fills every @BindView field and attaches the @OnClick handlers; it must run before any
        // bind call touches a view.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Sends POST to follow or DELETE to unfollow, using the project's follow endpoint and the
     * session token header. The project is captured in a local first because the holder can be
     * rebound while the request is pending. A response containing a message key is shown in an
     * error dialog and leaves the follow flag unchanged. A failed request or a null result is
     * ignored.
     */
    private void followProject(final boolean follow) {
        final GProject project = mProject;
        LoadBuilder<Builders.Any.B> builder = Ion.with(mContext);
        builder.load(follow ? "POST" : "DELETE", Constants.getFollowProjectAPI(mProject.getId()));
        ((Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken())
               .asJsonObject()
               .setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e == null && result != null) {
                    if (result.has("message")) {
                        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                        ErrorDialog errorDialog = ErrorDialog.newInstance(result.get("message").getAsString(), "Error");
                        errorDialog.show(fragmentManager, ErrorDialog.getTAG());
                    } else {
                        Analytics.Companion.logEvent(mContext.getString(R.string.localytics_project_follow), null);
                        project.setFollowedByUser(follow);
                        // This is a reference comparison. After recycling, mProject is a different
                        // object, and redrawing would paint this project's follow state onto
                        // another card.
                        if (project == mProject) {
                            updateFollowIcon();
                        }
                    }

                }
            }
        });
    }

    /**
     * Exactly one of the two layouts is visible: following when the project is followed, follow
     * otherwise. A tap therefore always triggers the opposite action.
     */
    private void updateFollowIcon() {
        mFollowingLinearLayout.setVisibility(mProject.isFollowedByUser() ? View.VISIBLE : View.GONE);
        mFollowLinearLayout.setVisibility(mProject.isFollowedByUser() ? View.GONE : View.VISIBLE);
    }

    /**
     * Only position 0 gets a top margin. The larger bottom margin goes to the item whose position
     * equals feedCount: with feedCount 9, position 9 gets the toolbar-height margin and positions
     * 0 to 8 get the gutter width.
     */
    public void bindProjectItem(GProject project, int feedCount) {
        mProject = project;

        // The cast assumes the card's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProjectCardView.getLayoutParams();
        layoutParams.topMargin = getLayoutPosition() == 0 ? (int) this.mContext.getResources().getDimension(R.dimen.gutter_width) : 0;
        layoutParams.bottomMargin = (int) (getLayoutPosition() == feedCount ? this.mContext.getResources().getDimension(R.dimen.toolbar_bottom_height_with_card_margin) : this.mContext.getResources().getDimension(R.dimen.gutter_width));
        mProjectCardView.setLayoutParams(layoutParams);

        // With a null project the margins are still applied, but every other view keeps what the
        // previous bind left in it.
        if (mProject != null) {
            mTitleTextView.setText(mProject.getName());
            mPlantCountTextView.setText(String.valueOf(mProject.getMediaCount()));
            mAgeTextView.setText(mProject.getAge());
            // A missing main image shows the loading drawable, while a missing side image is
            // cleared. Each Glide request has a 3000 ms timeout.
            if (mProject.getMainImageUrl() != null) {
                GlideApp.with(mContext).load(mProject.getMainImageUrl()).timeout(3000).into(mMainPlantImageView);
            } else {
                mMainPlantImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.loading));
            }
            if (mProject.getLeftImageUrl() != null) {
                GlideApp.with(mContext).load(mProject.getLeftImageUrl()).timeout(3000).into(mLeftPlantImageView);
            } else {
                mLeftPlantImageView.setImageDrawable(null);
            }
            if (mProject.getRightImageUrl() != null) {
                GlideApp.with(mContext).load(mProject.getRightImageUrl()).timeout(3000).into(mRightPlantImageView);
            } else {
                mRightPlantImageView.setImageDrawable(null);
            }

            mUsernameTextView.setText(mProject.getUser().getUsername());
            // Owner check: the project user's id string is compared with the session id. On a
            // match the lock row is shown and the username, badge and both follow layouts are
            // hidden.
            if (mProject.getUser().getIdAsString().equals(SessionManager.getId())) {
                if (mProject.isPublic()) {
                    mLockTextView.setText(mContext.getString(R.string.project_public));
                    mLockImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.publicicon_rest));
                } else {
                    mLockTextView.setText(mContext.getString(R.string.project_private));
                    mLockImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.lock_rest));
                }
                mLockLinearLayout.setVisibility(View.VISIBLE);
                mUsernameTextView.setVisibility(View.GONE);
                mShopIconImageView.setVisibility(View.GONE);
                mFollowingLinearLayout.setVisibility(View.GONE);
                mFollowLinearLayout.setVisibility(View.GONE);

                // Owners can share only public projects; visitors always see share.
                mShareLinearLayout.setVisibility(mProject.isPublic() ? View.VISIBLE : View.GONE);
            } else {
                mLockLinearLayout.setVisibility(View.GONE);
                mUsernameTextView.setVisibility(View.VISIBLE);
                mShareLinearLayout.setVisibility(View.VISIBLE);
                // Only visitors get the follow toggle, since the owner branch hides both layouts.
                updateFollowIcon();

                // The user type is lowercased before matching, so a value printing as PLANT_MASTER
                // selects the plant master badge. Any other type hides the badge.
                String userType = mProject.getUser().getUserType().toString().toLowerCase();
                switch (userType) {
                    case "garden_shop_user": {
                        mShopIconImageView.setVisibility(View.VISIBLE);
                        mShopIconImageView.setImageDrawable(GrowItApplication.getContext().getResources().getDrawable(R.drawable.store));
                        break;
                    }
                    case "plant_master": {
                        mShopIconImageView.setVisibility(View.VISIBLE);
                        mShopIconImageView.setImageDrawable(GrowItApplication.getContext().getResources().getDrawable(R.drawable.ic_plant_master_small));
                        break;
                    }
                    default: {
                        mShopIconImageView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }
    }

    @OnClick(R.id.text_view_project_card_username)
    void displayProfile() {
        // Integer.parseInt throws if the user id string is not numeric.
        GenericActivity.startProfileActivity(mContext, Integer.parseInt(mProject.getUser().getIdAsString()), mProject.getUser().getUsername());
    }

    @OnClick(R.id.linear_layout_project_follow)
    void followProject() {
        followProject(true);
    }

    @OnClick(R.id.linear_layout_project_card_share)
    void onShareProject() {
        if (mProject != null) {
            final String appLinksURL = mProject.getShareableUrl();

            final String sharingText;
            if (mProject.getUser().getIdAsString().equals(SessionManager.getId())) {
                sharingText = mContext.getString(R.string.share_project_owner);
            } else {
                sharingText = mContext.getString(R.string.share_project);
            }

            // The file name is the last path segment of the image URL; for example,
            // .../media/abc.jpg gives abc.jpg. The bitmap is downloaded, saved under that name and
            // shared as a file Uri, but only when the activity reports that no storage permission
            // is still required; otherwise no share happens.
            if (mProject.getMainImageUrl() != null) {
                List<String> items = Arrays.asList(mProject.getMainImageUrl().split("/"));
                final String filename = items.get(items.size() - 1);

                if (!((BaseSessionActivity)mContext).writeExternalStoragePermissionsRequired()) {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(mProject.getMainImageUrl())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    File imageFile = ((BaseSessionActivity)mContext).saveBitmap(resource, filename);
                                    // If saving fails and returns null, nothing is shared.
                                    if (imageFile != null) {
                                        Uri imageUri = Uri.fromFile(imageFile);
                                        Share.share(appLinksURL, sharingText + " " + appLinksURL, sharingText + " " + appLinksURL, imageUri, true, true);
                                    }
                                }
                            });
                }
            } else {
                // Without a main image only the link and text are shared.
                Share.share(appLinksURL, sharingText + " " + appLinksURL, sharingText + " " + appLinksURL, null, false);
            }
        }
    }

    @OnClick(R.id.text_view_project_card_title)
    void onTitleClicked() {
        // Tapping the title opens the owner's profile only for another user's project; on one's
        // own project it does nothing.
        if (!mProject.getUser().getIdAsString().equals(SessionManager.getId())) {
            displayProfile();
        }
    }

    @OnClick(R.id.linear_layout_project_following)
    void unfollowProject() {
        followProject(false);
    }
}
