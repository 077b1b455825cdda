/*
 * Lists plant comments in a RecyclerView, each row showing the author's name, an optional role
 * icon, and the comment text. In that text one inline mention becomes a tappable, coloured link,
 * followed by a smaller grey time-ago label. Text passes through patternMatcher and then
 * renderCommentTextView before it is set. Name, edit and delete taps go through three shared
 * listeners that read the row position from the view's tag, set during bind, and forward it to the
 * CommentAdapterListener. Mention taps forward the parsed user id and name instead.
 */
package com.gallator.growit.adapters;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.growit.GrowItApplication;
import com.gallator.growit.R;
import com.gallator.growit.model.GComment;
import com.gallator.growit.util.Common;
import com.gallator.growit.utility.SessionManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlantDetailCommentsAdapter extends RecyclerView.Adapter<PlantDetailCommentsAdapter.CommentsHolder> {

    /**
     * Kept by reference: getItemCount and bind read this same list, and getmData hands it out.
     */
    private List<GComment> mData;

    public interface CommentAdapterListener {
        void onUserNameSelect(int commentIndex);

        void onCommentInlineUsernameSelect(int userID, String username);

        void onEditComment(int commentIndex);

        void onRemoveComment(int commentIndex);
    }

    private PlantDetailCommentsAdapter.CommentAdapterListener mCommentAdapterListener;

    public PlantDetailCommentsAdapter(List<GComment> data, PlantDetailCommentsAdapter.CommentAdapterListener commentAdapterListener) {
        mData = data;
        mCommentAdapterListener = commentAdapterListener;
    }

    class CommentsHolder extends RecyclerView.ViewHolder {

        TextView usernameView;
        ImageView shopIconView;
        TextView commentView;

        ImageView editButton;
        ImageView deleteButton;

        LinearLayout commentOptionLinearLayout;


        CommentsHolder(View itemView) {
            super(itemView);
            usernameView = (TextView) itemView.findViewById(R.id.username_text_view);
            shopIconView = (ImageView) itemView.findViewById(R.id.shop_icon);
            commentView = (TextView) itemView.findViewById(R.id.commentText);

            commentOptionLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_comment_options);

            editButton = (ImageView) itemView.findViewById(R.id.comment_edit);
            deleteButton = (ImageView) itemView.findViewById(R.id.comment_delete);

            // The three listeners are adapter fields, initialised when the adapter is built and so
            // before any holder exists; one instance serves every row and tells rows apart by tag.
            usernameView.setOnClickListener(onUserNameSelect);
            editButton.setOnClickListener(editClickListener);
            deleteButton.setOnClickListener(deleteClickListener);
        }
    }

    // Turns the first "{{@username:id}}" mention into a clickable, coloured "@username".
    private SpannableStringBuilder patternMatcher(final String aText) {
        SpannableStringBuilder mTextBuilder = new SpannableStringBuilder();

        String textToMatch = aText;
        // find runs once, so only the first mention is converted and any later mention is appended
        // as raw text; a body without a colon leaves the whole text unchanged.
        Pattern pattern = Pattern.compile("\\{\\{@(.+?)\\}\\}");
        Matcher matcher = pattern.matcher(textToMatch);
        boolean hasMatch = matcher.find() && matcher.group(1).contains(":");

        if (hasMatch) {
            String groupMatch = matcher.group(1);

            // Text before the first colon is the name and the part after it is the id. Example:
            // "Hi {{@ann:42}} nice" gives "Hi " plus "@ann" spanning 3 to 7; matcher.end() is 14,
            // and " nice" is appended below, so the result is "Hi @ann nice".
            String[] mentionArray = groupMatch.split(":");
            final String username = "@" + mentionArray[0];
            final String userID = mentionArray[1];

            CharSequence nonMentionText = textToMatch.substring(0, matcher.start());
            mTextBuilder.append(nonMentionText);
            mTextBuilder.append(username);

            int end = mTextBuilder.length();
            // The span bounds cover just the appended @name, counted back from the builder's
            // current end.
            int start = end - username.length();

            ClickableSpan clickableSpan = new ClickableSpan() {
                private String mUsername = username;
                private String mID = userID;

                @Override
                public void onClick(View textView) {
                    mCommentAdapterListener.onCommentInlineUsernameSelect(Integer.parseInt(mID), mUsername);
                }
            };

            mTextBuilder.setSpan(clickableSpan, start, end, 0);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(GrowItApplication.getContext(), R.color.muddy_green));

            mTextBuilder.setSpan(foregroundColorSpan, start, end, 0);

            end = matcher.end();
            // A mention that ends the text returns at once; otherwise only the text after the
            // mention is left for the append below.
            if (hasMatch && end < textToMatch.length()) {
                textToMatch = textToMatch.substring(end);
            } else {
                return mTextBuilder;
            }
        }

        // Reached with the whole text when no usable mention was found, or with the remainder
        // after the mention.
        mTextBuilder.append(textToMatch);
        return mTextBuilder;
    }

    /**
     * Appends a space and the time-ago label in grey at 80% size; a null or empty label returns
     * the comment text unchanged.
     */
    private SpannableStringBuilder renderCommentTextView(SpannableStringBuilder aCommentText, String aTimeAgo) {
        SpannableStringBuilder mTextBuilder = new SpannableStringBuilder();
        mTextBuilder.append(aCommentText);
        if (Common.Companion.isNotNullOrEmpty(aTimeAgo)) {
            mTextBuilder.append(" ");
            mTextBuilder.append(aTimeAgo);
            // The label starts one past the comment to skip the space: "Nice" and "2h" give "Nice
            // 2h" with both spans from 5 to 7.
            int mStart = aCommentText.length() + 1;
            int mEnd = mTextBuilder.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(GrowItApplication.getContext(), R.color.greyish));
            mTextBuilder.setSpan(foregroundColorSpan, mStart, mEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTextBuilder.setSpan(new RelativeSizeSpan(0.8f), mStart, mEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return mTextBuilder;
    }

    @Override
    public PlantDetailCommentsAdapter.CommentsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_row, parent, false);
        return new PlantDetailCommentsAdapter.CommentsHolder(view);
    }

    @Override
    public void onBindViewHolder(PlantDetailCommentsAdapter.CommentsHolder holder, int position) {
        if (mData != null && !mData.isEmpty()) {
            GComment comment = mData.get(position);
            holder.usernameView.setText(comment.getUsername());
            holder.commentView.setText(renderCommentTextView(patternMatcher(comment.getText()), comment.getTimeAgo()));
            // Without a link movement method the mention's ClickableSpan would not receive taps.
            holder.commentView.setMovementMethod(LinkMovementMethod.getInstance());
            // The shared click listeners read these tags, so each index is the row's position as
            // of its latest bind.
            holder.usernameView.setTag(position);
            holder.editButton.setTag(position);
            holder.deleteButton.setTag(position);

            // Each branch sets the icon's visibility because holders are recycled; variety
            // comments and unknown user types show no icon.
            if (!comment.isVariety()) {
                switch (comment.getUserType()) {
                    case "garden_shop_user":
                        holder.shopIconView.setVisibility(View.VISIBLE);
                        holder.shopIconView.setImageDrawable(GrowItApplication.getContext().getResources().getDrawable(R.drawable.store));
                        break;
                    case "plant_master":
                        holder.shopIconView.setVisibility(View.VISIBLE);
                        holder.shopIconView.setImageDrawable(GrowItApplication.getContext().getResources().getDrawable(R.drawable.ic_plant_master_symbol));
                        break;
                    default:
                        holder.shopIconView.setVisibility(View.GONE);
                        break;
                }

            } else {
                holder.shopIconView.setVisibility(View.GONE);
            }

            // Edit and delete appear only on the signed-in user's own comment, matched by id, and
            // never on a variety comment.
            if (comment.getUserId().equals(SessionManager.getId()) && !comment.isVariety()) {
                holder.commentOptionLinearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentOptionLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<GComment> getmData() {
        return mData;
    }

    /**
     * Each of the three listeners casts the view tag back to the position set in onBindViewHolder
     * and passes it on as the comment index.
     */
    private View.OnClickListener onUserNameSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int commentIndex = (int) v.getTag();
            mCommentAdapterListener.onUserNameSelect(commentIndex);
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int commentIndex = (int) v.getTag();
            mCommentAdapterListener.onEditComment(commentIndex);
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int commentIndex = (int) v.getTag();
            mCommentAdapterListener.onRemoveComment(commentIndex);
        }
    };
}
