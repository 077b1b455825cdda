/*
 * Screen for writing a new comment on a photo or video, or for editing an existing one, with
 * @-mention autocomplete. The arguments give the plant ID, an optional existing comment that
 * switches to edit mode, and a video flag. In edit mode, stored {{@name:id}} markers are turned
 * into mention spans. On submit, the spans are written back as markers and the text is sent to an
 * update or a create endpoint. The outcome reaches the host through ActionListener. While the user
 * types after '@', a search request fills the editor's suggestions.
 */
package com.gallator.growit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.CommentWrapper;
import com.gallator.growit.model.GComment;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.model.GSearchResult;
import com.gallator.growit.model.comments.MentionableUser;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.NumberlessRichEditorView;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentFragment extends BaseSessionFragment implements QueryTokenReceiver {

    /**
     * Bundle keys the caller uses to pass the plant ID, the comment to edit and the video flag.
     */
    public static final String PLANT_DETAIL_ID_KEY = "PlantCommentDetail";
    public static final String PLANT_DETAIL_COMMENT_KEY = "PlantCommentDetailComment";
    public static final String PLANT_DETAIL_IS_VIDEO = "PlantDetailIsVideo";

    //Auto-complete stuff
    private static final String BUCKET = "user-mentions";

    private NumberlessRichEditorView commentEditor;
    private TextView mTitleTextView;
    private ActionListener actionListener;

    //region Required variables
    private String plantID;
    /**
     * A non-null value selects edit mode: the edit title, prefilled text and a PATCH to the update
     * endpoint.
     */
    private GComment mComment;
    /**
     * Held so that the failure callbacks can enable the submit item again after
     * onOptionsItemSelected disabled it.
     */
    private MenuItem menuItem;
    //endregion

    private boolean isVideo = false;

    private static final String TAG = CommentFragment.class.getSimpleName();

    public interface ActionListener {
        void onCancel();

        void onSaved(GComment comment);
    }

    /**
     * With no bundle, all three values stay at their defaults, which means create mode with a null
     * plant ID.
     */
    private void getArgs() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        plantID = bundle.getString(PLANT_DETAIL_ID_KEY);
        mComment = (GComment) bundle.getSerializable(PLANT_DETAIL_COMMENT_KEY);
        isVideo = bundle.getBoolean(PLANT_DETAIL_IS_VIDEO);
    }

    private void showError() {
        new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {})
                .setTitle(getString(R.string.growit))
                .setMessage(getActivity().getString(R.string.plant_comment_save_error))
                .show();
    }

    private void submitComment(String commentText) {
        GComment postComment = new GComment();
        postComment.setText(commentText);

        // Editing goes to the comment's own update URL. Otherwise the comment is posted against
        // the plant.
        if (mComment != null) {
            String url = Constants.getUpdateCommentAPI(mComment.getId().toString());

            LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(getActivity());
            requestBuilder.load("PATCH", url);
            Future responseHandle = ((Builders.Any.B) requestBuilder)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .setJsonPojoBody(postComment)
                    .as(new TypeToken<CommentWrapper>() {});

            responseHandle.setCallback((FutureCallback<CommentWrapper>) (exception, commentWrapper) -> {
                if (exception == null && commentWrapper != null) {
                    // A non-empty server message is shown in an ErrorDialog, and the submit item
                    // is left disabled.
                    if (commentWrapper.getMessage() != null && !commentWrapper.getMessage().isEmpty()) {
                        ErrorDialog.newInstance(commentWrapper.getMessage(), "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
                    } else {
                        GComment responseComment = commentWrapper.getComment();
                        // A reply without a comment is passed on as null. Otherwise the submitted
                        // marker text replaces the text returned by the server.
                        if (responseComment == null) {
                            actionListener.onSaved(responseComment);
                        } else if (commentText != null) {
                            responseComment.setText(commentText);
                            actionListener.onSaved(responseComment);
                        } else {
                            showError();
                            menuItem.setEnabled(true);
                        }
                    }
                } else {
                    showError();
                    menuItem.setEnabled(true);
                }
            });
        } else {
            String url;
            // The video flag picks the video comment endpoint instead of the photo one.
            if (isVideo) {
                url = Constants.getVideoCommmentAPI(plantID);
            } else {
                url = Constants.getPhotoCommmentAPI(plantID);
            }

            LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(getActivity());
            requestBuilder.load(url);
            Future responseHandle = ((Builders.Any.B) requestBuilder)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .setJsonPojoBody(postComment)
                    .as(new TypeToken<CommentWrapper>() {});

            responseHandle.setCallback((FutureCallback<CommentWrapper>) (exception, commentWrapper) -> {
                if (exception == null && commentWrapper != null) {
                    if (commentWrapper.getMessage() != null && !commentWrapper.getMessage().isEmpty()) {
                        ErrorDialog.newInstance(commentWrapper.getMessage(), "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
                    } else {
                        GComment responseComment = commentWrapper.getComment();
                        // A reply without its comment is passed on as the edit path does.
                        if (responseComment != null) responseComment.setText(commentText);
                        if (commentText != null) {
                            actionListener.onSaved(responseComment);
                        } else {
                            showError();
                            menuItem.setEnabled(true);
                        }
                    }
                } else {
                    showError();
                    menuItem.setEnabled(true);
                }
            });
        }
    }

    // Fragment lifecycle stuff

    public CommentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final FragmentActivity activity = getActivity();
        try {
            // The host activity must implement ActionListener; otherwise attaching fails with a
            // message naming the activity.
            actionListener = (ActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the submit item appears in the action
        // bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_comment, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArgs();
        View view = inflater.inflate(R.layout.fragment_comment, container, false);

        mTitleTextView = (TextView) view.findViewById(R.id.commentLabel);

        commentEditor = (NumberlessRichEditorView) view.findViewById(R.id.commentEditor);
        commentEditor.setQueryTokenReceiver(this);
        commentEditor.setHint(getResources().getString(R.string.plant_comment_hint));
        commentEditor.displayTextCounter(false);

        // Mention queries are started by '@', as configured below.
        WordTokenizerConfig.Builder configBuilder = new WordTokenizerConfig.Builder();
        configBuilder.setMaxNumKeywords(5);
        configBuilder.setThreshold(1);
        configBuilder.setExplicitChars("@");
        WordTokenizerConfig config = configBuilder.build();

        WordTokenizer tokenizer = new WordTokenizer(config);
        commentEditor.setTokenizer(tokenizer);

        if (mComment != null) {
            mTitleTextView.setText(getString(R.string.plant_comment_title_edit));
            String text = mComment.getText();
            // The raw text is set first and is replaced below only if at least one mention was
            // parsed.
            commentEditor.setText(text);

            MentionsEditable mentionsEditable = new MentionsEditable("");
            // The lazy pattern takes each {{@...}} marker. For example, "Hi {{@rose:42}}!" becomes
            // "Hi rose!", with a span over positions 3 to 7 for user id 42, and "!" is appended
            // after the loop.
            Pattern p = Pattern.compile("\\{\\{@(.+?)\\}\\}");
            Matcher m = p.matcher(text);

            int last = 0;
            boolean hasSpan = false;
            while (m.find()) {
                // A match without a colon is no mention and stays as plain text.
                String[] mention = m.group(1).split(":");
                if (mention.length < 2) continue;
                String username = mention[0];
                String userId = mention[1];

                // Text between the previous marker and this one is copied first, so the span
                // offsets are counted from the current end of the rebuilt text.
                mentionsEditable.append(text.substring(last, m.start()));
                mentionsEditable.append(username);
                int spanEnd = mentionsEditable.length();
                int spanStart = spanEnd - username.length();
                last = m.end();
                hasSpan = true;

                GSRUser user = new GSRUser();
                user.setId(userId);
                user.setUsername(username);
                MentionableUser mentionableUser = new MentionableUser(user);
                mentionsEditable.setSpan(new MentionSpan(mentionableUser, commentEditor.getMentionSpanConfig()), spanStart, spanEnd, 0);
                mentionsEditable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.muddy_green)), spanStart, spanEnd, 0);
            }
            // Trailing text after the last marker is added only when spans were built; with no
            // spans, the original text is used whole.
            if (hasSpan && last < text.length()) {
                mentionsEditable.append(text.substring(last, text.length()));
            }
            commentEditor.setText((hasSpan ? mentionsEditable : text));
            // Places the cursor at the end of the prefilled text.
            commentEditor.setSelection(commentEditor.getText().length());
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        switch (item.getItemId()) {
            case R.id.submit:
                // The item is disabled to prevent repeat submissions, and only the failure paths
                // re-enable it.
                menuItem = item;
                menuItem.setEnabled(false);

                if (mComment == null) {
                    Analytics.Companion.logEvent(getString(R.string.analytics_add_comment), null);
                }

                List<String> json = new ArrayList<>();
                String text = commentEditor.getText().toString();
                List<MentionSpan> spans = commentEditor.getMentionSpans();
                SpannableStringBuilder spannedText = commentEditor.getText();

                // Rebuilds the marker form by copying the text between spans and writing each span
                // as {{@username:id}}. For example, "Hi rose!" with a span over 3 to 7 for id 42
                // becomes "Hi {{@rose:42}}!". The spans must come in text order, because
                // substring(last, s) needs s to be at least last.
                int last = 0;

                StringBuilder updatedText = new StringBuilder();
                for (MentionSpan curSpan : spans) {
                    int s = spannedText.getSpanStart(curSpan);
                    int e = spannedText.getSpanEnd(curSpan);

                    String str = text.substring(last, s);
                    MentionableUser mention = (MentionableUser) curSpan.getMention();
                    String userStr = "{{@" + mention.getUsername() + ":" + mention.getID() + "}}";
                    json.add(mention.getUsername());
                    updatedText.append(str + userStr);
                    last = e;
                }
                if (last < text.length()) {
                    updatedText.append(text.substring(last, text.length()));
                }
                String updatedString = updatedText.toString();
                if (json.size() > 0) TextUtils.join(", ", json);

                submitComment(updatedString);
                // The screen is popped as soon as the request starts, so the result callbacks run
                // after this fragment has left the back stack.
                getSupportFragmentManager().popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        // The bucket name is returned at once. Suggestions arrive later through
        // onReceiveSuggestionsResult under the same bucket.
        List<String> buckets = Arrays.asList(BUCKET);
        // Only explicit tokens start a search. The '@' is stripped, so "@ro" is sent as username
        // "ro".
        if (queryToken.isExplicit()) {
            String query = queryToken.getTokenString().replace("@", "");

            LoadBuilder requestBuilder = Ion.with(this);
            requestBuilder.load("https://profiles.plantapp.example/api/v18/search/mentions");
            ((Builders.Any.B) requestBuilder)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .addQuery("username", query)
                    .as(new TypeToken<GSearchResult>() {})
                    .setCallback((exception, gsearchResult) -> {
                if (exception != null) {
                    // On a network failure the error goes to SessionManager.netError and no
                    // suggestions are shown.
                    SessionManager.netError();
                } else {
                    if (gsearchResult.getMessage() != null && !gsearchResult.getMessage().isEmpty()) {
                        ErrorDialog.newInstance(gsearchResult.getMessage(), "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
                    } else {
                        List<GSRUser> suggestedUsers = gsearchResult.getUsers();
                        List suggestions = new ArrayList<>();
                        // Each returned user is wrapped as a MentionableUser so the editor can
                        // show it as a suggestion and insert it as a mention span.
                        for (GSRUser user : suggestedUsers) {
                            suggestions.add(new MentionableUser(user));
                        }
                        SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                        commentEditor.onReceiveSuggestionsResult(result, BUCKET);
                    }
                }
            });
        }
        return buckets;
    }
}
