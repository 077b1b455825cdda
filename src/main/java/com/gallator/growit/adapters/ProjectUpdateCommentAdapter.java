/*
 * Shows the comments of a project update in a RecyclerView, choosing an owner layout or a regular
 * layout per comment. Visible rows are capped at two until collapse(false) widens the cap. Each
 * holder fills its avatar, username, badge icon and comment text from one GProjectComment. Mention
 * tokens inside the text become green tappable names that open that user's profile, and the
 * comment's age is appended in a muted lato style. Tapping the avatar or the username opens the
 * commenter's profile.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gallator.growit.GrowItApplication;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.model.projects.GProjectComment;
import com.gallator.growit.utility.CustomTypefaceSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectUpdateCommentAdapter
        extends RecyclerView.Adapter<ProjectUpdateCommentAdapter.ProjectUpdateCommentViewHolder> {

    private List<GProjectComment> mComments;
    private Context mContext;
    /**
     * Upper bound on the rows shown, starting collapsed at two. getItemCount returns the smaller
     * of this and the list size.
     */
    private int itemCount = 2;

    public ProjectUpdateCommentAdapter(List<GProjectComment> comments, Context context) {
        mComments = comments;
        mContext = context;
    }

    /**
     * Passing true restores the two-row cap. Passing false sets the cap to the list size at call
     * time, so comments added later stay hidden until collapse is called again. The RecyclerView
     * must be notified separately for the new count to show.
     */
    public void collapse(boolean totCollapse) {
        itemCount = totCollapse ? 2 : mComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry and an owner's comment both get type 0, the owner layout; every other
        // comment gets type 1.
        if (mComments.get(position) != null) {
            return mComments.get(position).isProjectOwner() ? 0 : 1;
        } else {
            return 0;
        }
    }

    @Override
    public ProjectUpdateCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutID = viewType == 0 ? R.layout.item_project_update_owner_comment : R.layout.item_project_update_comment;
        View view = LayoutInflater.from(mContext).inflate(layoutID, parent, false);
        return new ProjectUpdateCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectUpdateCommentViewHolder holder, int position) {
        holder.bindCommentItem(mComments.get(position));
    }

    @Override
    public int getItemCount() {
        // Example: five comments with the cap at 2 show two rows, while a single comment shows one
        // row.
        return mComments.size() < itemCount ? mComments.size() : itemCount;
    }

    public class ProjectUpdateCommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view_project_comment_profile_picture)
        ImageView mCommentUserImageView;

        @BindView(R.id.shop_icon)
        ImageView mShopIconImageView;

        @BindView(R.id.text_view_project_comment_username)
        TextView mCommentUserNameTextView;

        @BindView(R.id.text_view_project_comment_text)
        TextView mCommentTextView;
        private GProjectComment mComment;

        public ProjectUpdateCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindCommentItem(GProjectComment comment) {
            mComment = comment;

            // Without a thumbnail the placeholder is set explicitly, so a recycled row does not
            // keep the previous commenter's picture.
            if (comment.getThumbnail() != null) {
                Glide.with(mContext)
                        .load(mComment.getThumbnail())
                        .into(mCommentUserImageView);
            } else {
                Drawable placeholderDrawable = ContextCompat.getDrawable(mContext, R.drawable.noprofileicon);
                mCommentUserImageView.setImageDrawable(placeholderDrawable);
            }

            String rawString = comment.getText();
            int startIndex = 0;
            int endIndex = 0;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Matches mention tokens of the form {{@name:id}}, and the lazy group captures
            // name:id. Example: in "hi {{@ann:42}} ok" the match runs from index 3 to 14. The
            // builder gets "hi " then "@ann", with the link and colour spans on offsets 3 to 7.
            // endIndex then becomes 14, and the tail " ok" is appended after the loop, giving "hi
            // @ann ok".
            String patternString = "\\{\\{@(.+?)\\}\\}";
            boolean notLink = true;

            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern.matcher(rawString);
            while (matcher.find()) {
                notLink = false;

                String[] split = matcher.group(1).split(":");
                // A token without a colon is skipped without moving endIndex, so its raw text is
                // copied along with the next gap or with the tail.
                if (split.length < 2) {
                    continue;
                }
                String username = "@" + split[0];
                final String userID = split[1];

                builder.append(rawString.substring(endIndex, matcher.start()));
                builder.append(username);
                // Here startIndex and endIndex are offsets in the builder. endIndex is reset below
                // to an offset in the raw text, which the next iteration and the tail copy read
                // from.
                startIndex = builder.length() - username.length();
                endIndex = builder.length();

                builder.setSpan(new ClickableSpan() {
                                    private String mUsername = username;
                                    private String mID = userID;

                                    @Override
                                    public void onClick(View view) {
                                        // The id must parse as an int, otherwise tapping the name
                                        // throws NumberFormatException.
                                        GenericActivity.startProfileActivity(mContext, Integer.parseInt(mID), mUsername);
                                    }
                                },
                        startIndex,
                        endIndex,
                        0);
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.muddy_green)), startIndex, endIndex, 0);
                endIndex = matcher.end();
            }

            // notLink stays true only when no token matched at all. In that case the raw text is
            // shown as is and the builder is not used.
            if (!notLink && endIndex < rawString.length()) {
                builder.append(rawString.substring(endIndex, rawString.length()));
            }

            SpannableStringBuilder normalStyledBuilder = new SpannableStringBuilder(mComment.getText());
            // The age is styled on its own and appended after a space to whichever text is shown.
            SpannableStringBuilder simpleStyledString = new SpannableStringBuilder(mComment.getAge());

            Typeface lato = ResourcesCompat.getFont(mContext, R.font.lato_regular);
            try {
                CustomTypefaceSpan latoTypeFace = new CustomTypefaceSpan("", lato);
                simpleStyledString.setSpan(latoTypeFace, 0, simpleStyledString.length(), 0);

                simpleStyledString.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(mContext, R.color.growit_camo_green_alpha_45)), 0, simpleStyledString.length(),
                        0);


            } catch (RuntimeException e) {
            }

            mCommentUserNameTextView.setText(mComment.getUsername());

            //use linking string if it was built, otherwise use normal string
            mCommentTextView.setText(notLink ?
                    normalStyledBuilder.append(" ").append(simpleStyledString) :
                    builder.append(" ").append(simpleStyledString));

            // Needed for the ClickableSpans in the comment text to receive taps.
            mCommentTextView.setMovementMethod(LinkMovementMethod.getInstance());

            String userType = mComment.getUserType();
            // Shop users and plant masters get a badge icon, and any other type hides it. userType
            // must be non-null, because a switch on a null String throws NullPointerException.
            switch (userType) {
                case "garden_shop_user":
                    mShopIconImageView.setVisibility(View.VISIBLE);
                    mShopIconImageView.setImageDrawable(ResourcesCompat.getDrawable(GrowItApplication.getContext().getResources(), R.drawable.store, null));
                    break;
                case "plant_master":
                    mShopIconImageView.setVisibility(View.VISIBLE);
                    mShopIconImageView.setImageDrawable(ResourcesCompat.getDrawable(GrowItApplication.getContext().getResources(), R.drawable.ic_plant_master_small, null));
                    break;
                default:
                    mShopIconImageView.setVisibility(View.GONE);
                    break;
            }
        }

        @OnClick(R.id.linear_layout_project_comment_username)
        void displayProfile(){
            // Opens the profile of the comment this holder last bound. The user id must parse as
            // an int.
            GenericActivity.startProfileActivity(mContext, Integer.parseInt(mComment.getUserId()), mComment.getUsername());
        }

        @OnClick(R.id.image_view_project_comment_profile_picture)
        void onProfilePictureclicked() {
            displayProfile();
        }
    }
}
