/*
 * Shows the updates of one project as a list of cards and lets the user post new updates, with
 * optional photo and @mentions, and comment on existing ones. Project and optional focus update
 * come from fragment arguments. The list adapter shares the project's update list, so both posting
 * and deleting change that list and then notify the adapter. The screen has two editors sharing
 * one mention tokenizer and one suggestion list. mSelectedUpdateIndex decides which editor is
 * active and which update a comment goes to: opening a card's comment sets it, and sending or the
 * pre-IME key on the comment editor resets it. Network calls go through Ion with the session token
 * header, and their callbacks update the views on the fragment.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.activities.AddPhotoActivity;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.adapters.ProjectUpdateCommentAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.model.GSearchResult;
import com.gallator.growit.model.comments.MentionableUser;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectBlueprintWrapper;
import com.gallator.growit.model.projects.GProjectComment;
import com.gallator.growit.model.projects.GProjectCommentWrapper;
import com.gallator.growit.model.projects.GProjectUpdate;
import com.gallator.growit.model.projects.GProjectUpdateAttribute;
import com.gallator.growit.model.projects.GProjectUpdateWrapper;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.NumberlessMentionsEditText;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectUpdatesFragment extends BaseSessionFragment implements QueryTokenReceiver, SuggestionsVisibilityManager {

    /**
     * Shared by both editors. "@" marks an explicit mention token, and onQueryReceived only
     * searches for explicit tokens.
     */
    private static final WordTokenizerConfig tokenizerConfig;
    /**
     * Bucket name returned from onQueryReceived and passed back with each suggestions result.
     */
    private static final String BUCKET = "user-mentions";

    static {
        WordTokenizerConfig.Builder builder = new WordTokenizerConfig.Builder();
        builder.setMaxNumKeywords(5);
        builder.setThreshold(1);
        builder.setExplicitChars("@");
        tokenizerConfig = builder.build();
    }

    public static final String ARG_PROJECT = "project";
    public static final String ARG_UPDATE = "update";

    /**
     * Both values are stored as Serializable arguments. A null project means onCreateView skips
     * the list setup.
     */
    public static ProjectUpdatesFragment newInstance(GProject project, GProjectUpdate update) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROJECT, project);
        args.putSerializable(ARG_UPDATE, update);
        ProjectUpdatesFragment fragment = new ProjectUpdatesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Comes from the arguments. Its owner id is compared with SessionManager.getId() to decide the
     * owner-only controls.
     */
    private GProject mProject;
    /**
     * Update to scroll to, and whose comments are expanded when its card is bound.
     */
    private GProjectUpdate mShowUpdate;
    /**
     * Holds the project's update list. deleteUpdate and sendUpdate change that list directly
     * through mUpdates.
     */
    private ProjectUpdatesAdapter mProjectUpdatesAdapter;
    private UserMentionAdapter mUserMentionAdapter;
    /**
     * Holds the adapter position of the update being commented on, or -1 while the update editor
     * is active. Mention taps and sendComment branch on it. sendComment resets it to -1 after a
     * successful post.
     */
    private int mSelectedUpdateIndex = -1;
    /**
     * Position whose card runs collapseComments once on its next bind, after a comment is posted.
     */
    private int mCommentedUpdateIndex = -1;

    @BindView(R.id.recycler_view_project_updates)
    RecyclerView mProjectRecyclerView;
    @BindView(R.id.recycler_view_suggestions)
    RecyclerView mSuggestionRecyclerView;
    @BindView(R.id.relative_layout_suggestions)
    RelativeLayout mSuggestionRelativeLayout;
    @BindView(R.id.relative_layout_empty_state)
    RelativeLayout mEmptyStateRelativeLayout;
    @BindView(R.id.frame_layout_progress_bar)
    FrameLayout mProgressBar;
    @BindView(R.id.image_view_project_update_camera)
    ImageView mCameraImageView;
    @BindView(R.id.image_view_project_update_thumbnail)
    ImageView mUpdateThumbnailImagelView;
    @BindView(R.id.edit_text_mentions_update_content)
    NumberlessMentionsEditText mUpdateEditText;
    @BindView(R.id.edit_text_mentions_comment_content)
    NumberlessMentionsEditText mCommentEditText;
    @BindView(R.id.image_button_project_update_send)
    ImageButton mSendButton;
    @BindView(R.id.relative_layout_project_update_photo)
    RelativeLayout mPhotoRelativeLayout;
    @BindView(R.id.linear_layout_project_update_content)
    LinearLayout mUpdateContentLinearLayout;
    @BindView(R.id.linear_layout_tool_project_update)
    LinearLayout mUpdateToolLinearLayout;
    @BindView(R.id.linear_layout_tool_project_comment)
    LinearLayout mCommentToolLinearLayout;
    @BindView(R.id.image_button_project_update_comment_send)
    ImageView mCommentSendButton;

    /**
     * Shown in plain alerts when commenting on a private project, when posting an update fails,
     * and when posting a comment fails.
     */
    private static String commentWarningText = "Please make your project public before starting a conversation.";
    private static String errorText = "Unable to update project.";
    private static String errorCommentText = "Unable to add comment.";
    /**
     * Decoded photo for the next update. Null means no photo. It enables the send button and is
     * PNG-encoded into the request in sendUpdate.
     */
    private Bitmap mUpdateBitmap;
    /**
     * File path returned by the photo picker. It is used for both the thumbnail and the decoded
     * bitmap.
     */
    private String updatePhotoPath;

    /**
     * Does nothing when the host activity is not a BaseSessionActivity.
     */
    private void hideKeyboard(View v){
        if (getActivity() instanceof BaseSessionActivity) {
            ((BaseSessionActivity)getActivity()).hideKeyboard(v);
        }
    }

    /**
     * Suggestion list for the mention popup. A new instance replaces the old one for each result
     * set instead of the old one being updated.
     */
    private class UserMentionAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<? extends Suggestible> suggestions;

        public UserMentionAdapter(List<? extends Suggestible> suggestions) {
            this.suggestions = suggestions;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Only MentionableUser items get a name and a click handler. Any other Suggestible is
            // bound with the row left as it was.
            Suggestible suggestible = suggestions.get(position);
            if (suggestible instanceof MentionableUser) {
                final MentionableUser mentionableUser = (MentionableUser) suggestible;
                viewHolder.name.setText(mentionableUser.getUsername());
                viewHolder.itemView.setOnClickListener(view -> {
                    // -1 means the update editor is active. Otherwise the mention goes into the
                    // comment editor of the selected card.
                    if(mSelectedUpdateIndex == -1) {
                        mUpdateEditText.insertMention(mentionableUser);
                        mUpdateEditText.requestFocus();
                    }
                    else {
                        mCommentEditText.insertMention(mentionableUser);
                        mCommentEditText.requestFocus();
                    }
                    // Swapping in an empty adapter clears stale rows before the popup is hidden,
                    // so they are not shown on the next query.
                    UserMentionAdapter adapter = new UserMentionAdapter(new ArrayList<Suggestible>());
                    mSuggestionRecyclerView.swapAdapter(adapter, true);
                    displaySuggestions(false);
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_user_mention, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return suggestions.size();
        }
    }

    /**
     * Row holder for a mention suggestion. It holds only the username text view.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.text_view_user_mention);
        }
    }

    /**
     * Title and listener may be null. Callers here pass null for both and get a message with a
     * single OK button.
     */
    private void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                .setPositiveButton(R.string.ok, listener)
                .setTitle(title)
                .setMessage(message)
                .show();
    }

    /**
     * Send is tinted grey while there is neither text nor photo. A null filter restores the normal
     * look. sendUpdate applies the same condition to ignore taps.
     */
    private void updateSendButtonUI() {
        if(mUpdateBitmap != null || mUpdateEditText.getText().length() > 0)
            mSendButton.setColorFilter(null);
        else
            mSendButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyish));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must happen before any @BindView field is used below.
        View view = inflater.inflate(R.layout.fragment_project_updates, container, false);
        ButterKnife.bind(this, view);

        if(getArguments() != null) {
            mProject = (GProject) getArguments().getSerializable(ARG_PROJECT);
            mShowUpdate = (GProjectUpdate) getArguments().getSerializable(ARG_UPDATE);
        }

        if(mProject != null) {
            // The update toolbar is shown only when the project's owner id equals the signed-in
            // user's id.
            mUpdateToolLinearLayout.setVisibility(mProject.getUser().getIdAsString().equals(SessionManager.getId()) ? View.VISIBLE : View.GONE);

            mProjectRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // With no updates the list is hidden and the empty-state view shown. sendUpdate
            // reverses this after the first post succeeds.
            if(mProject.getUpdates().isEmpty()){
                mProjectRecyclerView.setVisibility(View.GONE);
                mEmptyStateRelativeLayout.setVisibility(View.VISIBLE);
            }
            mProjectUpdatesAdapter = new ProjectUpdatesAdapter(mProject.getUpdates());
            mProjectRecyclerView.setAdapter(mProjectUpdatesAdapter);
            // Scrolls to the first update whose id matches the requested one. No match leaves the
            // list at the top.
            if(mShowUpdate != null) {
                for(int i = 0; i < mProject.getUpdates().size(); i++) {
                    if(mProject.getUpdates().get(i).getId() == mShowUpdate.getId()) {
                        mProjectRecyclerView.scrollToPosition(i);
                        break;
                    }
                }
            }
        }
        // Both send buttons start greyed out, because both editors start empty.
        mSendButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyish));
        mUpdateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButtonUI();
            }
        });

        mCommentSendButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyish));
        // Comment send is tinted only by text length. Comments have no photo.
        mCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0)
                    mCommentSendButton.setColorFilter(null);
                else
                    mCommentSendButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.greyish));
            }
        });

        mCommentEditText.setKeyPreImeListener(new NumberlessMentionsEditText.KeyPreImeListener() {

            @Override
            public void onKeyPreImeEvent() {
                // Leaving the comment editor drops the selected card, clears the draft and swaps
                // the comment toolbar back for the update toolbar, which is still shown only to
                // the owner.
                mSelectedUpdateIndex = -1;
                mCommentEditText.setText("");
                mCommentEditText.clearFocus();
                mCommentToolLinearLayout.setVisibility(View.GONE);
                mUpdateToolLinearLayout.setVisibility(mProject.getUser().getIdAsString().equals(SessionManager.getId()) ? View.VISIBLE : View.GONE);
            }
        });

        mSuggestionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUserMentionAdapter = new UserMentionAdapter(new ArrayList<>());
        mSuggestionRecyclerView.setAdapter(mUserMentionAdapter);

        // Each editor gets its own tokenizer, but both share this fragment as query receiver and
        // suggestion manager. The popup therefore serves whichever editor is being typed in.
        mUpdateEditText.setTokenizer(new com.linkedin.android.spyglass.tokenization.impl.WordTokenizer(tokenizerConfig));
        mUpdateEditText.setQueryTokenReceiver(this);
        mUpdateEditText.setSuggestionsVisibilityManager(this);
        mUpdateEditText.setHint(getResources().getString(R.string.project_update_edit_text_hint));

        mCommentEditText.setTokenizer(new com.linkedin.android.spyglass.tokenization.impl.WordTokenizer(tokenizerConfig));
        mCommentEditText.setQueryTokenReceiver(this);
        mCommentEditText.setSuggestionsVisibilityManager(this);
        mCommentEditText.setHint(getResources().getString(R.string.project_update_comment_hint));

        return view;
    }

    /**
     * Returns the bucket at once, and results arrive later through onReceiveSuggestionsResult.
     * When queryToken.isExplicit() is false, no request is sent.
     */
    @Override
    public List<String> onQueryReceived(com.linkedin.android.spyglass.tokenization.QueryToken queryToken) {
        List<String> buckets = Arrays.asList(BUCKET);

        if (queryToken.isExplicit()) {
            // Every "@" is stripped, so a token "@an" sends username=an.
            String query = queryToken.getTokenString().replace("@", "");
            LoadBuilder<Builders.Any.B> builder = Ion.with(this);
            builder.load("https://profiles.service.example/api/v18/search/mentions");
            ((Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken())
                    .addQuery("username", query).as(new TypeToken<GSearchResult>() {
            }).setCallback((error, apiResponse) -> {
                // A network error goes to SessionManager.netError and no suggestions are shown. A
                // non-empty server message is shown as an error dialog instead.
                if(error != null) {
                    SessionManager.netError();
                    return;
                }
                else if(apiResponse.getMessage() != null && apiResponse.getMessage().isEmpty() == false) {
                    ErrorDialog.newInstance(apiResponse.getMessage(), "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                    return;
                }
                List<GSRUser> users = apiResponse.getUsers();
                List<MentionableUser> mentionableUsers = new ArrayList<>();
                // Each returned user is wrapped as a MentionableUser, so the suggestion adapter
                // will bind it and handle taps on it.
                for (GSRUser user : users) {
                    mentionableUsers.add(new MentionableUser(user));
                }
                onReceiveSuggestionsResult(new com.linkedin.android.spyglass.suggestions.SuggestionsResult(queryToken, mentionableUsers), BUCKET);
            });
        }
        return buckets;
    }

    /**
     * Also called from the search callback. An empty or null list hides the popup instead of
     * showing an empty list.
     */
    public void onReceiveSuggestionsResult(com.linkedin.android.spyglass.suggestions.SuggestionsResult suggestionsResult, String bucket) {
        List<? extends Suggestible> suggestions = suggestionsResult.getSuggestions();
        mUserMentionAdapter = new UserMentionAdapter(suggestionsResult.getSuggestions());
        mSuggestionRecyclerView.swapAdapter(mUserMentionAdapter, true);
        displaySuggestions(suggestions != null && suggestions.size() > 0);
    }

    @Override
    public void displaySuggestions(boolean display) {
        if (display) {
            // The parent pager's top bar is hidden while suggestions show, and restored when they
            // are hidden.
            if(getParentFragment() instanceof ProjectDetailPagerFragment)
                ((ProjectDetailPagerFragment)getParentFragment()).hideTopLinearLayout(true);
            mSuggestionRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            if(getParentFragment() instanceof ProjectDetailPagerFragment)
                ((ProjectDetailPagerFragment)getParentFragment()).hideTopLinearLayout(false);
            mSuggestionRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        // Visibility of the suggestion panel is the only record of whether suggestions are
        // displayed.
        return mSuggestionRelativeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Card for one update. It holds the update it was last bound to and that card's comment
     * adapter, and both are replaced on every bind.
     */
    public class ProjectUpdateViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.relativeLayout)
        RelativeLayout mProfileRelativeLayout;
        @BindView(R.id.image_view_project_update_profile_picture)
        ImageView mProfilePictureImageView;
        @BindView(R.id.shop_icon)
        ImageView mShopIconImageView;
        @BindView(R.id.text_view_project_update_owner_username)
        TextView mUpdateUsername;
        @BindView(R.id.text_view_project_update_age)
        TextView mUpdateAgeTextView;
        @BindView(R.id.text_view_project_update_content)
        TextView mUpdateContentTextView;
        @BindView(R.id.image_view_project_update_image)
        ImageView mUpdateImageView;
        @BindView(R.id.recycler_view_project_update_comment)
        RecyclerView mCommentsRecyclerView;
        @BindView(R.id.text_view_project_update_show_all)
        TextView mShowAllCommentsTextView;
        @BindView(R.id.text_view_project_update_comment)
        TextView mCommentButton;
        @BindView(R.id.relative_layout_project_update)
        RelativeLayout mUpdatesRelativeLayout;
        @BindView(R.id.image_view_project_update_option)
        ImageView mOptionImageView;

        private ProjectUpdateCommentAdapter mCommentsAdapter;
        private GProjectUpdate update;

        public ProjectUpdateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The update is copied into a local at call time, so a rebind of this holder before the
         * response arrives does not change which update is removed.
         */
        private void deleteUpdate() {
            final GProjectUpdate deletedUpdate = update;
            LoadBuilder<Builders.Any.B> builder = Ion.with(getActivity());
            builder.load("DELETE", Constants.getProjectUpdateAPI(deletedUpdate.getId()));
            ((Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken()).asJsonObject().setCallback((error, response) -> {
                // A failed call or an empty response does nothing: no message and no list change.
                if(error != null || response == null)
                    return;
                if(response.has("message")) {
                    ErrorDialog.newInstance(response.get("message").getAsString(), "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                    return;
                }
                // indexOf finds the update by equality in the current list. -1 means it is already
                // gone, and nothing is removed.
                int removedIndex = mProjectUpdatesAdapter.mUpdates.indexOf(deletedUpdate);
                if(removedIndex == -1)
                    return;
                mProjectUpdatesAdapter.mUpdates.remove(removedIndex);
                // The position of the deleted update is looked up when the response arrives.
                mProjectUpdatesAdapter.notifyItemRemoved(removedIndex);
                // Removing the last update switches to the empty state.
                if(mProjectUpdatesAdapter.mUpdates.isEmpty()){
                    mProjectRecyclerView.setVisibility(View.GONE);
                    mEmptyStateRelativeLayout.setVisibility(View.VISIBLE);
                }

                // Tells the parent pager which update was removed.
                if(getParentFragment() instanceof ProjectDetailPagerFragment)
                    ((ProjectDetailPagerFragment)getParentFragment()).updateChanged(true, deletedUpdate);
            });
        }

        public void bindUpdateItem(ProjectUpdateCommentAdapter adapter, GProjectUpdate update){
            this.update = update;
            // The update's thumbnail, if any, is loaded as the avatar. Otherwise the default
            // no-profile icon is set, so a recycled card never keeps the previous picture.
            if(this.update.getThumbnail() != null) {
                Glide.with(getActivity())
                        .load(this.update.getThumbnail())
                        .into(mProfilePictureImageView);
            }
            else {
                mProfilePictureImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.noprofileicon));
            }

            // Keeps the profile block drawn above overlapping siblings in the card.
            mProfileRelativeLayout.bringToFront();

            mUpdateAgeTextView.setText(this.update.getAge());


            // Newlines, no-break spaces and U+FFFC object replacement characters become spaces,
            // and the ends are trimmed before mentions are parsed.
            String updatePostString = update.getText().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
            CharSequence charSequence = updatePostString;
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            // Matches stored mention tokens of the form {{@name:id}}. The lazy group stops at the
            // first closing braces.
            String pattern = "\\{\\{@(.+?)\\}\\}";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(charSequence);
            int endingIdx = 0;
            boolean hasMentions = false;
            while (m.find()) {
                hasMentions = true;
                // Trace of "Hi {{@ann:42}} there": "Hi " is appended, then "@ann" at positions 3–7
                // with a click span that opens profile 42 and a white color. endingIdx becomes 14,
                // and " there" is appended after the loop.
                String[] usernameInfo = m.group(1).split(":");
                // A token without a colon is skipped without moving endingIdx, so its raw text is
                // copied in with the next segment.
                if (usernameInfo.length < 2) continue;
                String username = "@" + usernameInfo[0];
                String userID = usernameInfo[1];
                ssBuilder.append(updatePostString.substring(endingIdx, m.start()));
                ssBuilder.append(username);
                int end = ssBuilder.length();
                int start = end - username.length();
                ssBuilder.setSpan(new ClickableSpan() {
                    private String mID = userID;
                    private String mUsername = username;
                    @Override
                    public void onClick(View view) {
                        // mID must be numeric text, or parseInt throws when the mention is tapped.
                        GenericActivity.startProfileActivity(getContext(), Integer.parseInt(mID), mUsername);
                    }
                }, start, end, 0);
                ssBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.white)), start, end, 0);

                endingIdx = m.end();
            }
            // The tail after the last mention is appended only when a mention matched. Without
            // mentions the plain normalized string is used as it is.
            if (hasMentions && endingIdx < updatePostString.length()) {
                ssBuilder.append(updatePostString.substring(endingIdx));
            }
            charSequence = (hasMentions) ? ssBuilder : charSequence;
            mUpdateContentTextView.setText(charSequence);
            // LinkMovementMethod is required for the ClickableSpans to receive taps.
            mUpdateContentTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // Each card shows the project owner's name, not a per-update author.
            mUpdateUsername.setText(mProject.getUser().getUsername());

            // Compares the lowercased user type: "garden_shop_user" shows the store icon,
            // "plant_master" shows the plant-master icon, and any other type hides the badge.
            switch (mProject.getUser().getUserType().toString().toLowerCase()) {
                case "garden_shop_user":
                    mShopIconImageView.setVisibility(View.VISIBLE);
                    mShopIconImageView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.store, null));
                    break;
                case "plant_master":
                    mShopIconImageView.setVisibility(View.VISIBLE);
                    mShopIconImageView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_plant_master_small, null));
                    break;
                default:
                    mShopIconImageView.setVisibility(View.GONE);
                    break;
            }

            //Set Update
            if(this.update.getUpdatePicture() != null) {
                itemView.findViewById(R.id.image_view_project_update_image).setVisibility(View.VISIBLE);
                GlideApp.with(itemView)
                        .load(this.update.getUpdatePicture())
                        .placeholder(R.drawable.loading)
                        .into(mUpdateImageView);
            }
            else {
                // Clearing the Glide request stops a recycled card from showing, or later
                // receiving, the previous update's image.
                itemView.findViewById(R.id.image_view_project_update_image).setVisibility(View.GONE);
                GlideApp.with(itemView).clear(mUpdateImageView);
            }

            //Set Comments
            mCommentsAdapter = adapter;
            // Two or fewer comments hide the toggle. Three comments show "See all 3 comments".
            if(this.update.getComments().size() <= 2){
                mShowAllCommentsTextView.setVisibility(View.GONE);
            }
            else {
                mShowAllCommentsTextView.setVisibility(View.VISIBLE);
                mShowAllCommentsTextView.setText("See all " + this.update.getComments().size() + " comments");
            }

            // The comment section is hidden when the update has no comments.
            mUpdatesRelativeLayout.setVisibility(this.update.getComments().isEmpty() ? View.GONE : View.VISIBLE);

            mOptionImageView.setVisibility(mProject.getUser().getIdAsString().equals(SessionManager.getId()) ? View.VISIBLE : View.GONE);

            // The update opened from the arguments gets its comments expanded on every bind, not
            // only the first.
            if(mShowUpdate != null && mShowUpdate.getId() == this.update.getId())
                collapseComments();
        }

        /**
         * Forces the expanded state: the adapter is refreshed and uncollapsed, and "See less" is
         * set. The toggle is made visible from two comments up.
         */
        public void updateCommentAdapterUI(){

            mCommentsAdapter.notifyDataSetChanged();

            if(update.getComments().size() >= 2)
                mShowAllCommentsTextView.setVisibility(View.VISIBLE);
            mCommentsAdapter.collapse(false);
            mShowAllCommentsTextView.setText("See less");
        }

        @OnClick(R.id.text_view_project_update_show_all)
        void collapseComments(){
            // With two or fewer items the list is shown in full. Otherwise it is collapsed, and
            // the label shows the update's total comment count.
            if(mCommentsAdapter.getItemCount() <= 2){
                mCommentsAdapter.collapse(false);
                mShowAllCommentsTextView.setText("See less");
            }
            else {
                mCommentsAdapter.collapse(true);
                mShowAllCommentsTextView.setText("See all " + update.getComments().size() + " comments");
            }
            mCommentsAdapter.notifyDataSetChanged();
        }

        @OnClick(R.id.image_view_project_update_profile_picture)
        void onUpdateUserPictureClicked() { onUpdateUsernameClicked(); }

        @OnClick(R.id.text_view_project_update_owner_username)
        void onUpdateUsernameClicked() {
            // The owner id string must be numeric, or parseInt throws.
            GenericActivity.startProfileActivity(getActivity(), Integer.parseInt(mProject.getUser().getIdAsString()), mProject.getUser().getUsername());
        }

        @OnClick(R.id.text_view_project_update_comment)
        void onCommentClicked(){

            // The comment toolbar replaces the update toolbar. It is focused and the soft keyboard
            // is requested for it.
            mUpdateToolLinearLayout.setVisibility(View.GONE);
            mCommentToolLinearLayout.setVisibility(View.VISIBLE);
            mCommentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mCommentEditText, InputMethodManager.SHOW_IMPLICIT);
            // The card's layout position becomes the index of the update receiving the comment.
            // sendComment uses it to look up mProject.getUpdates().
            mSelectedUpdateIndex = getLayoutPosition();

        }

        @OnClick(R.id.image_view_project_update_option)
        void onUpdateOptionClicked(){

            com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme);

            // There is only one option, so index 0 is the only case. It asks for confirmation
            // before deleteUpdate runs.
            String optionsArray[] = {getString(R.string.project_options_remove)};

            alertDialogBuilder.setItems(optionsArray, (dialogInterface, i) -> {

                switch (i){
                    case 0:{
                        com.google.android.material.dialog.MaterialAlertDialogBuilder deleteUpdateAlertBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme);

                        deleteUpdateAlertBuilder.setPositiveButton("Remove Update", (dialogInterface1, i1) -> {
                            deleteUpdate();
                        }).setNegativeButton("Cancel", null).setMessage(getString(R.string.project_update_remove_warning)).create().show();
                        break;
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.dialog_option_cancel), null);

            alertDialogBuilder.show();

        }
    }

    /**
     * Adapter over the project's update list. Code outside it also adds to or removes from
     * mUpdates and then calls the notify methods.
     */
    public class ProjectUpdatesAdapter extends RecyclerView.Adapter<ProjectUpdateViewHolder> {

        List<GProjectUpdate> mUpdates;

        public ProjectUpdatesAdapter(List<GProjectUpdate> projectUpdates) {
            mUpdates = projectUpdates;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mUpdates != null ? mUpdates.size() : 0;
        }

        @Override
        public void onBindViewHolder(ProjectUpdateViewHolder holder, int position) {
            // Each bind builds a new comment adapter and layout manager from the update's
            // comments, so a recycled card cannot show another update's comments.
            ProjectUpdateCommentAdapter adapter = new ProjectUpdateCommentAdapter(mUpdates.get(position).getComments(), getActivity());
            holder.mCommentsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            holder.mCommentsRecyclerView.setAdapter(adapter);
            holder.bindUpdateItem(adapter,  mUpdates.get(position));

            // The card just commented on has collapseComments run once when it is rebound, and
            // the pending index is then cleared.
            if(mCommentedUpdateIndex != -1 && mCommentedUpdateIndex == position){
                mCommentedUpdateIndex = -1;
                holder.collapseComments();
            }
        }

        @Override
        public ProjectUpdateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cards are inflated with the activity's inflater from the card layout.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_project_update_card, parent, false);
            ButterKnife.bind(this, view);

            return new ProjectUpdateViewHolder(view);
        }
    }


    private String processCommentText() {

        List<String> tags = new ArrayList<>();
        String editText = mCommentEditText.getText().toString();
        List<MentionSpan> mentionedSpans = mCommentEditText.getMentionsText().getMentionSpans();
        SpannableStringBuilder spannableStringBuilder = mCommentEditText.getMentionsText();
        StringBuilder finalBody = new StringBuilder();
        int startIndex = 0;
        for (MentionSpan span : mentionedSpans) {
            int start = spannableStringBuilder.getSpanStart(span);
            int end = spannableStringBuilder.getSpanEnd(span);
            String substring = editText.substring(startIndex, start);
            // Every span is cast to MentionableUser, which holds because only MentionableUser rows
            // insert mentions.
            MentionableUser suggestible = (MentionableUser) span.getMention();
            String name = "{{@" + suggestible.getUsername() + ":" + suggestible.getID() + "}}";
            tags.add(suggestible.getUsername());
            finalBody.append(substring + name);
            startIndex = end;
        }
        // Text after the last span, or the whole text when there are no spans, is appended
        // unchanged.
        if (startIndex < editText.length()) {
            finalBody.append(editText.substring(startIndex));
        }

        return finalBody.toString();
    }

    /**
     * Same conversion as processCommentText, applied to the update editor. The result is the text
     * that bindUpdateItem later parses back into clickable mentions.
     */
    private String processUpdateText() {

        List<String> tags = new ArrayList<>();
        String editText = mUpdateEditText.getText().toString();
        List<MentionSpan> mentionedSpans = mUpdateEditText.getMentionsText().getMentionSpans();
        SpannableStringBuilder spannableStringBuilder = mUpdateEditText.getMentionsText();
        StringBuilder finalBody = new StringBuilder();
        int startIndex = 0;
        for (MentionSpan span : mentionedSpans) {
            int start = spannableStringBuilder.getSpanStart(span);
            int end = spannableStringBuilder.getSpanEnd(span);
            String substring = editText.substring(startIndex, start);
            MentionableUser suggestible = (MentionableUser) span.getMention();
            String name = "{{@" + suggestible.getUsername() + ":" + suggestible.getID() + "}}";
            tags.add(suggestible.getUsername());
            finalBody.append(substring + name);
            startIndex = end;
        }
        if (startIndex < editText.length()) {
            finalBody.append(editText.substring(startIndex));
        }

        return finalBody.toString();
    }

    /**
     * The picker starts only when no permission request is needed. Request code
     * PROJECT_UPDATE_PHOTO_UPLOAD must match onActivityResult.
     */
    @OnClick({
            R.id.image_view_project_update_camera,
            R.id.text_view_project_add_photo
    })
    void onAddPhotoClicked() {
        // When permissions still have to be requested, nothing is started and the user has to tap
        // again.
        if (!addPhotoPermissionsRequired(BaseSessionActivity.PermissionsCheckState.ADD_PHOTO_PROJECT)) {
            Intent intent = new Intent(getActivity(), AddPhotoActivity.class);
            intent.putExtra(AddPhotoFragment.REQUEST_CODE, AddPhotoFragment.PROJECT_UPDATE_PHOTO_UPLOAD);
            startActivityForResult(intent, AddPhotoFragment.PROJECT_UPDATE_PHOTO_UPLOAD);
        }
    }

    @OnClick(R.id.image_view_project_update_remove_photo)
    void removeImage() {
        mPhotoRelativeLayout.setVisibility(View.GONE);
        mUpdateBitmap = null;
        mUpdateContentLinearLayout.setBackground(null);
        mUpdateContentLinearLayout.setPadding(0, 0, 0, 0);
        mCameraImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.image_upload_default));

        updateSendButtonUI();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request PROJECT_UPDATE_PHOTO_UPLOAD with RESULT_OK is handled. The path shown as
        // the thumbnail is also decoded at full size for upload.
        if (resultCode == Activity.RESULT_OK && requestCode == AddPhotoFragment.PROJECT_UPDATE_PHOTO_UPLOAD) {
            if (data != null) {
                updatePhotoPath = data.getStringExtra("photo_path");

                GlideApp.with(getActivity())
                        .load(Uri.fromFile(new File(updatePhotoPath)))
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(mUpdateThumbnailImagelView);
                mCameraImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.image_upload_rest));
                mPhotoRelativeLayout.setVisibility(View.VISIBLE);
                mUpdateContentLinearLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.form_field_background_grey));
                int padding = (int) this.getResources().getDimension(R.dimen.spacing_small);
                mUpdateContentLinearLayout.setPadding(padding, padding, padding, padding);

                // decodeFile gives null for an unreadable file. In that case the update is treated
                // as having no photo.
                mUpdateBitmap = BitmapFactory.decodeFile(updatePhotoPath);

                updateSendButtonUI();
            }
        }
    }

    @OnClick(R.id.image_button_project_update_comment_send)
    void sendComment() {

        // Checks run in order: an empty comment is ignored, a private project shows the warning,
        // and no selected card means nothing is sent.
        if(mCommentEditText.getText().length() == 0)
            return;

        if(!mProject.isPublic()){
            showAlert(null, commentWarningText, null);
            return;
        }

        if(mSelectedUpdateIndex == -1)
            return;

        GProjectCommentWrapper commentWrapper = new GProjectCommentWrapper();
        GProjectComment comment = new GProjectComment();
        comment.setText(processCommentText());
        commentWrapper.comment = comment;
        Gson gson = new Gson();
        String commentJson = gson.toJson(commentWrapper);
        // The wrapper is serialized with Gson and parsed back into a JsonObject for the request
        // body.
        JsonObject data = new JsonParser().parse(commentJson).getAsJsonObject();

        mProgressBar.setVisibility(View.VISIBLE);

        // The selected index is read from the project's update list to find the target update's
        // id.
        String url = Constants.getProjectUpdateAddCommentAPI(mProject.getUpdates().get(mSelectedUpdateIndex).getId());
        LoadBuilder<Builders.Any.B> builder = Ion.with(getActivity());
        builder.load("POST", url);
        ((Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken()).setJsonPojoBody(data)
                .as(new TypeToken<GProjectCommentWrapper>(){}).setCallback((error, apiResponse) -> {
            // Responses that arrive after the fragment is detached are dropped before any view is
            // touched.
            if (!isAdded()) return;
            // The add-comment event is logged before errors are checked, so failed attempts are
            // also counted.
            Analytics.Companion.logEvent(getString(R.string.localytics_project_update_comment_add), null);
            mProgressBar.setVisibility(View.GONE);
            if (error != null) {
                showAlert(null, errorCommentText, null);
                return;
            }
            else if(apiResponse.getMessage() != null && !apiResponse.getMessage().isEmpty()) {
                ErrorDialog.newInstance(apiResponse.getMessage(), "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
                return;
            }

            // A response with no error and no message but no comment is still treated as a
            // failure.
            if(apiResponse.comment == null) {
                showAlert(null, errorCommentText, null);
                return;
            }

            Map<String, String> info = new HashMap<>();
            // The save event records whether the commenter owns the project.
            info.put(getString(R.string.localytics_project_save_comment_attribute), getString(mProject.getUser().getIdAsString().equals(SessionManager.getId()) ? R.string.localytics_project_save_comment_attribute_owner : R.string.localytics_project_save_comment_attribute_other));
            Analytics.Companion.logEvent(getString(R.string.localytics_project_save_comment), info);

            // Appends the comment to the local model and rebinds that card. The rebind sees the
            // pending index and runs collapseComments, and the selection is reset to -1.
            if(mSelectedUpdateIndex != -1) {
                mProject.getUpdates().get(mSelectedUpdateIndex).getComments().add(apiResponse.comment);
                mCommentedUpdateIndex = mSelectedUpdateIndex;
                mProjectUpdatesAdapter.notifyItemChanged(mSelectedUpdateIndex);
                mSelectedUpdateIndex = -1;
            }

            // The composer is reset to the update toolbar, which is shown only to the owner, and
            // the keyboard is hidden.
            mCommentEditText.setText("");
            mCommentEditText.clearFocus();
            mCommentToolLinearLayout.setVisibility(View.GONE);
            mUpdateToolLinearLayout.setVisibility(mProject.getUser().getIdAsString().equals(SessionManager.getId()) ? View.VISIBLE : View.GONE);
            hideKeyboard(mCommentEditText);
        });

    }

    @OnClick(R.id.image_button_project_update_send)
    void sendUpdate(View view) {

        // Ignores taps when there is neither text nor photo, which matches the grey send state.
        if(mUpdateEditText.getText().length() == 0 && mUpdateBitmap == null)
            return;


        // The send button is disabled while the request runs, so a second tap cannot post twice.
        // It is re-enabled on the error, message and success paths.
        view.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);

        byte[] updateImage = null;
        if(mUpdateBitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect. The bytes are sent as Base64
            // without line breaks.
            mUpdateBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            updateImage = byteArrayOutputStream.toByteArray();
        }

        // The photo field is added only when a bitmap exists. Otherwise the attribute carries only
        // the converted text.
        GProjectUpdateAttribute projectUpdateAttribute = (updateImage == null) ? new GProjectUpdateAttribute(processUpdateText()) : new GProjectUpdateAttribute(processUpdateText(), new JsonPrimitive(Base64.encodeToString(updateImage, Base64.NO_WRAP)));
        GProjectBlueprintWrapper projectWrapper = new GProjectBlueprintWrapper();
        projectWrapper.setUpdate(projectUpdateAttribute);
        String url = Constants.getProjectUpdateAPI(mProject.getId());

        Gson gson = new Gson();
        String projectJson = gson.toJson(projectWrapper);
        JsonObject data = new JsonParser().parse(projectJson).getAsJsonObject();
        LoadBuilder<Builders.Any.B> builder = Ion.with(getActivity());
        builder.load("POST", url);
        ((Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken()).setJsonObjectBody(data)
                .as(new TypeToken<GProjectUpdateWrapper>(){}).setCallback((error, apiResponse) -> {
            if (!isAdded()) return;
            mProgressBar.setVisibility(View.GONE);
            if (error != null) {
                showAlert(null, errorText, null);
                view.setEnabled(true);
                return;
            }
            else if(apiResponse.message != null && !apiResponse.message.isEmpty()) {
                ErrorDialog.newInstance(apiResponse.message, "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
                view.setEnabled(true);
                return;
            }

            Analytics.Companion.logEvent(getString(R.string.localytics_project_save_update), null);

            // The returned update goes to the end of the shared list, and the view scrolls to the
            // last position of the project's updates.
            mProjectUpdatesAdapter.mUpdates.add(apiResponse.update);
            mProjectUpdatesAdapter.notifyDataSetChanged();
            mProjectRecyclerView.getLayoutManager().scrollToPosition(mProject.getUpdates().size() - 1);
            // Leaves the empty state after the first successful post.
            if(!mProject.getUpdates().isEmpty()){
                mProjectRecyclerView.setVisibility(View.VISIBLE);
                mEmptyStateRelativeLayout.setVisibility(View.GONE);
            }

            // The parent pager receives the updated project.
            if(getParentFragment() instanceof ProjectDetailPagerFragment) {
                ((ProjectDetailPagerFragment) getParentFragment()).updateProject(mProject);
            }

            mUpdateEditText.setText("");
            mUpdateEditText.clearFocus();
            // Photo state is cleared only if a photo was attached, which also resets the send
            // tint.
            if(mUpdateBitmap != null)
                removeImage();
            hideKeyboard(mUpdateEditText);

            view.setEnabled(true);
        });
    }
}
