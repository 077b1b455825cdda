/*
 * Fills one feed card for a question and handles taps on it. As with the project card, the adapter
 * constructs the holder, ButterKnife binds the views, and bindQuestionItem stores the question in
 * mQuestion for the click handlers to read. The card shows the category as its title and the
 * answer count, age, an optional video strip and a badge for the asker's user type. The
 * description appears twice: as plain text, and as an overlay on a blurred copy of the question
 * image. Follow and share taps start an HTTP request or an image download whose callbacks may
 * finish after the holder shows another question.
 */
package com.gallator.growit.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.adapters.FeedAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.util.Common;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FeedQuestionViewHolder implements FeedAdapter.FeedViewHolder {

    @BindView(R.id.card_view_question) CardView mQuestionCardView;
    @BindView(R.id.text_view_question_card_title) TextView mTitleTextView;
    @BindView(R.id.shop_icon)
    ImageView mShopIconImageView;
    @BindView(R.id.text_view_question_card_username) TextView mUsernameTextView;
    @BindView(R.id.text_view_question_answer_count) TextView mAnswerCountTextView;
    @BindView(R.id.text_view_question_age) TextView mAgeTextView;
    @BindView(R.id.text_view_question_content) TextView mContentTextView;
    @BindView(R.id.text_view_question_content_foreground) TextView mContentForegroundTextView;
    @BindView(R.id.image_view_question_picture) ImageView mMainPlantImageView;
    @BindView(R.id.linear_layout_question_follow) LinearLayout mFollowLinearLayout;
    @BindView(R.id.linear_layout_question_following) LinearLayout mFollowingLinearLayout;
    @BindView(R.id.filmStrip) FrameLayout mFilmStripLayout;
    @BindView(R.id.linear_layout_question_card_share) LinearLayout mShareLinearLayout;

    /**
     * Used for resources, image loading and starting screens; the follow and share handlers cast
     * it to FragmentActivity and BaseSessionActivity.
     */
    Context mContext;
    /**
     * Replaced on every bind and read by the click handlers.
     */
    GQuestion mQuestion;

    public FeedQuestionViewHolder(View view, Context context) {
        this.mContext = context;
        ButterKnife.bind(this, view);
    }

    public void bindQuestionItem(GQuestion question, final int index) {
        mQuestion = question;

        LinearLayout.LayoutParams cardLayoutParams = (LinearLayout.LayoutParams) mQuestionCardView.getLayoutParams();
        // Only the first card gets the top gutter, cut to whole pixels; every other index resets
        // the margin to 0 for recycled cards.
        if(index == 0)
        cardLayoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.gutter_width);
        else
            cardLayoutParams.topMargin = 0;
        mQuestionCardView.setLayoutParams(cardLayoutParams);

        if (mQuestion != null) {

            // With no category the title is cleared.
            if (mQuestion.getCategory() != null) {
                mTitleTextView.setText(mQuestion.getCategory().getName());
            } else {
                mTitleTextView.setText("");
            }

            mAnswerCountTextView.setText(String.valueOf(mQuestion.getAnswersCount()));
            mAgeTextView.setText(mQuestion.getAge());
            mContentTextView.setText(mQuestion.getDescription());
            mContentForegroundTextView.setText(mQuestion.getDescription());

            if (mQuestion.getImageUrl() == null) {
                // With no image, clear cancels any Glide load still pending for this reused view
                // before it is emptied. The overlay text is hidden, so only the plain description
                // shows.
                GlideApp.with(mContext).clear(mMainPlantImageView);
                mMainPlantImageView.setImageDrawable(null);
                mContentForegroundTextView.setVisibility(View.GONE);
            } else {
                // The image is blurred with radius 55, and the foreground view shows the same
                // description on top of it.
                GlideApp.with(mContext).load(mQuestion.getImageUrl()).
                        timeout(3000).transform(new jp.wasabeef.glide.transformations.BlurTransformation(55)).into(mMainPlantImageView);
                mContentForegroundTextView.setVisibility(View.VISIBLE);
            }

            mUsernameTextView.setText(mQuestion.getUsername());

            // getUserId is a string compared directly with the session id; the asker sees neither
            // follow control.
            if (mQuestion.getUserId().equals(SessionManager.getId())) {
                mFollowingLinearLayout.setVisibility(View.GONE);
                mFollowLinearLayout.setVisibility(View.GONE);
            } else {
                updateFollowIcon();
            }

            // The film strip marks a question with a video that has a URL; a video object without
            // one counts as no video.
            if(mQuestion.getVideo() != null && mQuestion.getVideo().hasUrl()) {
                mFilmStripLayout.setVisibility(View.VISIBLE);
            } else {
                mFilmStripLayout.setVisibility(View.GONE);
            }


            // Matches the raw user type string case-sensitively, unlike the project card, which
            // lowercases an enum; any other value hides the badge.
            switch(mQuestion.getUserType()) {
                case "plant_master":
                    mShopIconImageView.setVisibility(View.VISIBLE);
                    mShopIconImageView.setImageDrawable(
                            GrowItApplication.getContext().getResources().getDrawable(R.drawable.ic_plant_master_small));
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

    @OnClick(R.id.text_view_question_card_title)
    void onTitleClicked() {
        // Tapping the title of one's own question does nothing; any other title opens the asker's
        // profile.
        if (!mQuestion.getUserId().equals(SessionManager.getId())) {
            displayProfile();
        }
    }

    /**
     * Displays the user profile
     */
    @OnClick(R.id.text_view_question_card_username)
    void displayProfile() {
        // The asker's id is stored as a string and parsed for the profile screen, so "42" becomes
        // 42.
        GenericActivity.startProfileActivity(mContext,
                Integer.parseInt(mQuestion.getUserId()),
                mQuestion.getUsername());
    }

    @OnClick(R.id.linear_layout_question_follow)
    void followQuestion() {
        followQuestion(true);
    }

    @OnClick(R.id.linear_layout_question_following)
    void unfollowQuestion() {
        followQuestion(false);
    }

    private void followQuestion(final boolean followStatus) {
        // Captures the question at tap time, so the callback updates this object even if the
        // holder is rebound before the reply arrives.
        final GQuestion question = mQuestion;
        LoadBuilder requestBuilder = Ion.with(mContext);
        // POST follows and DELETE unfollows the question's follow endpoint; the session token
        // travels in the User-Token header.
        requestBuilder.load(followStatus ? "POST" : "DELETE",
                Constants.getFollowQuestionAPI(mQuestion.getId()));
        ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                .asJsonObject().setCallback((e, result) -> {
            // A transport error or an empty body ends silently, leaving the model and icons
            // unchanged.
            if(e == null) {
                if(result != null) {
                    // A reply with a message key counts as a failure and is shown in an error
                    // dialog; any other reply counts as success.
                    if(result.has("message")) {
                        FragmentActivity fragmentActivity = ((FragmentActivity) mContext);
                        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                        ErrorDialog
                                .newInstance(
                                        result.get("message").getAsString(),
                                        "Error")
                                .show(fm, ErrorDialog.getTAG());
                    } else {
                        Analytics.Companion.logEvent(GrowItApplication.getContext().getString(R.string.localytics_question_follow), null);
                        question.setFollowedByUser(followStatus);
                        // Icons are refreshed only if the holder still shows the same question, so
                        // a late reply cannot change another card.
                        if (question == mQuestion) {
                            updateFollowIcon();
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.linear_layout_question_card_share)
    void onShareProject() {
        if (mQuestion != null) {

            final String appLinksURL = mQuestion.getShareableUrl();
            if (mQuestion.getImageUrl() != null) {
                // The file name is the last path segment of the image URL, e.g. "a/b/leaf.jpg"
                // gives "leaf.jpg".
                List<String> strings = Arrays.asList(mQuestion.getImageUrl().split("/"));
                final String filename = strings.get(strings.size()-1);

                // If storage permission is still needed, the tap ends without sharing.
                if (((BaseSessionActivity) mContext).writeExternalStoragePermissionsRequired()) {
                    return;
                }

                Glide.with(mContext).asBitmap().load(mQuestion.getImageUrl()).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is saved first. Only when saving returns a file is the reward
                        // request made and the image shared with the question caption and link.
                        File uri = ((BaseSessionActivity) mContext).saveBitmap(resource, filename);
                        if (uri != null) {
                            Common.Companion.calculateGroWardsRequest(mContext);
                            Uri imageUri = Uri.fromFile(uri);
                            Share.share(appLinksURL,
                                    mContext.getString(R.string.share_question) + " " + appLinksURL,
                                    mContext.getString(R.string.share_question) + " " + appLinksURL,
                                    imageUri, true, true);
                        }
                    }
                });
            } else {
                // Without an image only the caption and link are shared, with a null image URI.
                Share.share(appLinksURL,
                        mContext.getString(R.string.share_question) + " " + appLinksURL,
                        mContext.getString(R.string.share_question) + " " + appLinksURL, null, false);
            }
        }
    }

    /**
     * Needs a non-null mQuestion; the two controls always take opposite visibilities.
     */
    private void updateFollowIcon() {
        mFollowingLinearLayout.setVisibility(mQuestion.isFollowedByUser() ? View.VISIBLE : View.GONE);
        mFollowLinearLayout.setVisibility(mQuestion.isFollowedByUser() ? View.GONE : View.VISIBLE);
    }
}
