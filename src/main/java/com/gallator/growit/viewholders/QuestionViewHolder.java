/*
 * Fills one question card in a RecyclerView list with the question's category, answer count, age,
 * text, blurred picture, author and badge, and handles taps on that card. The constructor binds
 * the view fields and click handlers through ButterKnife, and bindQuestionItem stores the shown
 * question in mQuestion, which every click handler later reads. Because holders are recycled, each
 * bind resets every view it touches so nothing from a previous question remains. Following and
 * unfollowing send an Ion request and refresh the icons from its callback only if the holder still
 * shows the same question. Sharing loads the full image with Glide, saves it through the hosting
 * BaseSessionActivity and hands the file Uri to Share.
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
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class QuestionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.card_view_question) CardView mQuestionCardView;
    @BindView(R.id.text_view_question_card_title) TextView mTitleTextView;
    @BindView(R.id.shop_icon) ImageView mShopIconImageView;
    @BindView(R.id.text_view_question_card_username) TextView mUsernameTextView;
    @BindView(R.id.text_view_question_answer_count) TextView mAnswerCountTextView;
    @BindView(R.id.linear_layout_question_following) LinearLayout mFollowingLinearLayout;
    @BindView(R.id.linear_layout_question_follow) LinearLayout mFollowLinearLayout;
    @BindView(R.id.text_view_question_age) TextView mAgeTextView;
    @BindView(R.id.text_view_question_content) TextView mContentTextView;
    @BindView(R.id.text_view_question_content_foreground) TextView mContentForegroundTextView;
    @BindView(R.id.image_view_question_picture) ImageView mMainPlantImageView;
    @BindView(R.id.linear_layout_question_card_share) LinearLayout mShareLinearLayout;
    @BindView(R.id.filmStrip) FrameLayout mFilmStripLayout;

    /**
     * Handlers cast this to FragmentActivity and to BaseSessionActivity, so the context passed in
     * must be an activity of both kinds.
     */
    Context mContext;
    /**
     * The question most recently bound; it is replaced on every bind and read by all click
     * handlers.
     */
    GQuestion mQuestion;

    public QuestionViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Fills the @BindView fields and attaches the click listeners; it must run before
        // bindQuestionItem touches any view.
        ButterKnife.bind(this, itemView);
    }

    /**
     * listSize is compared with the layout position: position 0 gets a top gutter, and the
     * position equal to listSize gets the larger bottom margin. For example, with listSize 5 the
     * item at position 5 gets toolbar_bottom_height_with_card_margin and the others get
     * gutter_width.
     */
    public void bindQuestionItem(GQuestion question, int listSize) {

        mQuestion = question;

        // The cast requires the card's layout params to be LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQuestionCardView.getLayoutParams();
        // Both margins are set on every bind because a recycled holder keeps its old params; a
        // holder moved from position 0 to 3 must get its top margin back to 0.
        params.topMargin = getLayoutPosition() == 0 ? (int) mContext.getResources().getDimension(R.dimen.gutter_width) : 0;
        params.bottomMargin = getLayoutPosition() == listSize ? (int) mContext.getResources().getDimension(R.dimen.toolbar_bottom_height_with_card_margin) : (int) mContext.getResources().getDimension(R.dimen.gutter_width);
        mQuestionCardView.setLayoutParams(params);

        if (mQuestion != null){

            if (mQuestion.getCategory() != null){
                mTitleTextView.setText(mQuestion.getCategory().getName());
            } else {
                // Clears the title so a recycled card does not keep the previous question's
                // category.
                mTitleTextView.setText("");
            }

            mAnswerCountTextView.setText(String.valueOf(mQuestion.getAnswersCount()));
            mAgeTextView.setText(mQuestion.getAge());
            mContentTextView.setText(mQuestion.getDescription());
            mContentForegroundTextView.setText(mQuestion.getDescription());


            // Without an image, clearing the Glide request stops a late load for the previous
            // question from landing in this view, and the text overlay drawn over the picture is
            // hidden.
            if (mQuestion.getImageUrl() == null) {
                GlideApp.with(mContext).clear(mMainPlantImageView);
                mMainPlantImageView.setImageDrawable(null);
                mContentForegroundTextView.setVisibility(View.GONE);
            } else {
                // The picture is blurred with radius 5 and the load times out after 3000 ms; the
                // foreground copy of the description is shown over it.
                GlideApp.with(mContext).load(mQuestion.getImageUrl()).transform(new jp.wasabeef.glide.transformations.BlurTransformation(5)).timeout(3000).into(mMainPlantImageView);
                mContentForegroundTextView.setVisibility(View.VISIBLE);
            }

            mUsernameTextView.setText(mQuestion.getUsername());

            // The author of a question cannot follow it
            if (mQuestion.getUserId().equals(SessionManager.getId())) {
                mFollowingLinearLayout.setVisibility(View.GONE);
                mFollowLinearLayout.setVisibility(View.GONE);
            } else {
                // Shows exactly one of the follow and following layouts, based on the question's
                // followed flag.
                updateFollowIcon();
            }

            // The film strip marker appears only when a video exists and reports a URL.
            if (mQuestion.getVideo() != null && mQuestion.getVideo().hasUrl()){
                mFilmStripLayout.setVisibility(View.VISIBLE);
            } else {
                mFilmStripLayout.setVisibility(View.GONE);
            }

            // Any user type other than the two listed hides the badge, so a recycled card does not
            // keep a previous badge.
            switch (mQuestion.getUserType()){
                case "garden_shop_user":
                    mShopIconImageView.setVisibility(View.VISIBLE);
                    mShopIconImageView.setImageDrawable(GrowItApplication.getContext().getResources().getDrawable(R.drawable.store));
                    break;
                case "plant_master":
                    mShopIconImageView.setVisibility(View.VISIBLE);
                    mShopIconImageView.setImageDrawable(GrowItApplication.getContext().getResources().getDrawable(R.drawable.ic_plant_master_symbol));
                    break;
                default:
                    mShopIconImageView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The user id is held as a string and must parse as an int here, or Integer.parseInt throws
     * NumberFormatException.
     */
    @OnClick(R.id.text_view_question_card_username) void displayProfile() {
        GenericActivity.startProfileActivity(mContext, Integer.parseInt(mQuestion.getUserId()), mQuestion.getUsername());
    }

    @OnClick(R.id.linear_layout_question_follow) void followQuestion(){
        followQuestion(true);
    }

    @OnClick(R.id.linear_layout_question_following) void unfollowQuestion(){
        followQuestion(false);
    }

    /**
     * The same analytics event is logged for both follow and unfollow.
     */
    private void followQuestion(final boolean follow){
        Analytics.Companion.logEvent(mContext.getString(R.string.localytics_question_follow), null);

        String action = follow ? "POST" : "DELETE";
        // Captures the tapped question so the callback updates that question even if the holder
        // has since been rebound to another.
        final GQuestion question = mQuestion;

        // POST follows the question, DELETE unfollows it
        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(mContext);
        requestBuilder.load(action, Constants.getFollowQuestionAPI(mQuestion.getId()));

        ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception error, JsonObject result) {
                // A failed request or a null result is ignored without feedback; a response with a
                // "message" field is treated as an error and shown in an ErrorDialog.
                if (error == null && result != null){
                    if (result.has("message")){

                        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                        ErrorDialog.newInstance(result.get("message").getAsString(), "Error").show(fm, ErrorDialog.getTAG());
                    } else {
                        // The model is updated either way, but the icons are refreshed only when
                        // the holder still shows the same question object, compared by reference.
                        question.setFollowedByUser(follow);
                        if (question == mQuestion) {
                            updateFollowIcon();
                        }
                    }
                }
            }
        });
    }

    private void updateFollowIcon() {
        mFollowingLinearLayout.setVisibility(mQuestion.isFollowedByUser() ? View.VISIBLE : View.GONE);
        mFollowLinearLayout.setVisibility(mQuestion.isFollowedByUser() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.linear_layout_question_card_share)
    void onShareProject() {
        if (mQuestion != null) {

            // The shareable URL is used both as the link and as the tail of the share text.
            final String appLinksURL = mQuestion.getShareableUrl();

            if (mQuestion.getImageUrl() != null){

                // The file name is the last path segment of the image URL; for
                // ".../images/rose.jpg" it is "rose.jpg".
                List<String> list = Arrays.asList(mQuestion.getImageUrl().split("/"));
                final String filename = list.get(list.size()-1);

                // When writeExternalStoragePermissionsRequired returns true, nothing is shared in
                // this call.
                if (!((BaseSessionActivity) mContext).writeExternalStoragePermissionsRequired()){
                    Glide.with(mContext).asBitmap().load(mQuestion.getImageUrl()).into(new SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // If saveBitmap returns null, no share is started.
                            File f = ((BaseSessionActivity) mContext).saveBitmap(resource, filename);
                            if (f != null){
                                Uri uri = Uri.fromFile(f);
                                Share.share(appLinksURL, mContext.getString(R.string.share_question) + " " + appLinksURL, mContext.getString(R.string.share_question) + " " + appLinksURL, uri, true, true);
                            }
                        }
                    });
                }
            } else {
                // Without an image, Share.share gets a null Uri and a single false flag instead of
                // the two true flags used above.
                Share.share(appLinksURL, mContext.getString(R.string.share_question) + " " + appLinksURL, mContext.getString(R.string.share_question) + " " + appLinksURL, null, false);
            }
        }
    }

    @OnClick(R.id.text_view_question_card_title)
    void onTitleClicked(){
        // A title tap opens the author's profile only when the viewer is not the author.
        if (!mQuestion.getUserId().equals(SessionManager.getId())){
            displayProfile();
        }
    }
}
