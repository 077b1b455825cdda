/*
 * Lists a plant card's comments, optionally led by a synthetic entry holding the card's variety,
 * and handles editing, removing and username taps on them. The host activity supplies the card
 * through setPlantCard. If the activity implements ActionListener, it is told the comment count
 * and which commenter's profile to show. The adapter's list mirrors the card's comments, shifted
 * by one when the variety row is present, so each position-based callback converts an adapter
 * position to a comment index. Edits happen in CommentActivity and return through
 * onActivityResult, while removals go to the server as a DELETE request.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.CommentActivity;
import com.gallator.growit.adapters.PlantDetailCommentsAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GComment;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.utility.SessionManager;

import java.util.ArrayList;

import timber.log.Timber;

public class PlantDetailCommentsFragment extends BaseSessionFragment implements PlantDetailCommentsAdapter
        .CommentAdapterListener {
    private static final String TAG = PlantDetailCommentsFragment.class.getSimpleName();
    private static final String KEY_DETAIL_SOURCE = "kDetailSrcId";

    /**
     * Request codes for CommentActivity; onActivityResult acts only on these two.
     */
    public static final int REQUEST_CODE_COMMENT = 1009;
    public static final int REQUEST_CODE_EDIT_COMMENT = 1010;

    /**
     * Implemented by the host activity; onAttach stores it only if the activity implements it.
     */
    public interface ActionListener {
        void onCommentCountChanged(int count);

        void onCommentorDisplayProfile(int userId, String username);
    }

    private RecyclerView listView;
    private PlantDetailCommentsAdapter pdAdapter;
    private RecyclerView.LayoutManager pdLayoutManager;
    private TextView noCommentsTextView;

    private ActionListener actionListener;

    /**
     * Holds the comment id from the arguments at creation and is overwritten with the id of the
     * last added or edited comment.
     */
    private String pushDetailSourceId;
    private boolean isVideo = false;

    private PlantCard mPlantCard;
    /**
     * True once refreshCommentsList has put the variety row at adapter index 0; every position
     * conversion relies on it.
     */
    private boolean mHasVariety;

    /**
     * Counts only real comments, not the variety row. The no-comments label shows only when there
     * are no comments and no variety row. For example, zero comments with a variety keeps the
     * label hidden, because the list still has one row. The count reaches the listener only after
     * the view exists.
     */
    private void checkEmptyState() {
        int count = 0;

        if (mPlantCard != null && mPlantCard.getComments() != null) {
            count = mPlantCard.getComments().size();
        }

        if (null != noCommentsTextView) {
            if (count < 1 && !mHasVariety) {
                noCommentsTextView.setVisibility(View.VISIBLE);
            } else {
                noCommentsTextView.setVisibility(View.GONE);
            }

            actionListener.onCommentCountChanged(count);
        }
    }

    private void getArgs() {
        Bundle args = getArguments();

        if (args != null) {
            pushDetailSourceId = args.getString(KEY_DETAIL_SOURCE);
        }
    }

    public static PlantDetailCommentsFragment init(String pushDetailSourceId) {
        PlantDetailCommentsFragment plantDetailCommentsFragment = new PlantDetailCommentsFragment();

        Bundle args = new Bundle();
        args.putString(KEY_DETAIL_SOURCE, pushDetailSourceId);
        plantDetailCommentsFragment.setArguments(args);

        return plantDetailCommentsFragment;
    }

    /**
     * Rebuilds the adapter list from the card: clear it, add the variety row if the card has a
     * non-empty variety, then add all card comments. Does nothing before setupView has created the
     * adapter; after that, mPlantCard must be set.
     */
    private void refreshCommentsList() {

        if (pdAdapter != null) {

            // Rebuild the list from the card so repeated refreshes don't duplicate entries.
            if (pdAdapter.getmData() != null) {
                pdAdapter.getmData().clear();
            }

            if (mPlantCard.getVariety() != null && !mPlantCard.getVariety().isEmpty()) {

                if (pdAdapter.getmData() != null) {
                    // The variety row is a GComment built from the card's user id, a fixed title
                    // and the variety text, with the flag set to TRUE.
                    pdAdapter.getmData().add(new GComment(
                            String.valueOf(mPlantCard.getUserId()),
                            getString(R.string.plant_comment_variety_title),
                            mPlantCard.getVariety(),
                            Boolean.TRUE));
                    pdAdapter.notifyDataSetChanged();
                    mHasVariety = true;
                }
            }

            if (mPlantCard.getComments() != null && !mPlantCard.getComments().isEmpty()) {
                pdAdapter.getmData().addAll(mPlantCard.getComments());
                pdAdapter.notifyDataSetChanged();
            }

            checkEmptyState();
        }
    }

    /**
     * The layout manager must already exist; onCreateView creates it just before this call.
     */
    private void setupView(View inflatedView) {
        pdAdapter = new PlantDetailCommentsAdapter(new ArrayList<>(), this);
        listView = (RecyclerView) inflatedView.findViewById(R.id.comments_list_view);
        listView.setAdapter(pdAdapter);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(pdLayoutManager);
        noCommentsTextView = (TextView) inflatedView.findViewById(R.id.no_comments_textview);
    }

    private void showError() {
        new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                })
                .setTitle(getString(R.string.growit))
                .setMessage(getActivity().getString(R.string.plant_comment_save_error))
                .show();
    }

    // ==============================
    //
    // Activity lifecycle
    //
    // ==============================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A new comment is appended to the end of both the card and the adapter list, so its
        // position needs no offset.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COMMENT && data != null) {
            GComment comment = CommentActivity.savedCommentFromExtras(data);

            if (comment != null) {
                mPlantCard.addComment(comment);
                pushDetailSourceId = "" + comment.getId();
                pdAdapter.getmData().add(comment);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_COMMENT &&
                data != null) {
            GComment comment = CommentActivity.savedCommentFromExtras(data);
            int commentPosition = CommentActivity.savedPostionFromExtras(data);

            if (comment != null && commentPosition != RecyclerView.NO_POSITION) {
                mPlantCard.getComments().remove(commentPosition);
                mPlantCard.getComments().add(commentPosition, comment);
                pushDetailSourceId = "" + comment.getId();
                // The adapter index is the comment index plus one when the variety row leads, so
                // comment 2 sits at adapter index 3. Removing and then inserting at the same index
                // replaces the entry in place.
                pdAdapter.getmData().remove(mHasVariety ? commentPosition + 1 : commentPosition);
                pdAdapter.getmData().add(mHasVariety ? commentPosition + 1 : commentPosition, comment);
            }
        }

        // Runs for every result, including cancelled or unrelated ones, and re-sends the count.
        pdAdapter.notifyDataSetChanged();
        checkEmptyState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();

        // The cast is guarded, so a host that is not an ActionListener leaves the field unset.
        if (getActivity() != null && getActivity() instanceof ActionListener) {
            actionListener = (ActionListener) activity;
        }
    }

    @Override
    public void onCommentInlineUsernameSelect(int userId, String username) {
        actionListener.onCommentorDisplayProfile(userId, username);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArgs();
        View inflatedView = inflater.inflate(R.layout.fragment_plantdetail_comments, container, false);
        // Created before setupView because setupView hands it to the RecyclerView.
        pdLayoutManager = new LinearLayoutManager(getContext());
        setupView(inflatedView);

        // setPlantCard cannot fill the list before the adapter exists, so a card set earlier is
        // shown here.
        if (mPlantCard != null) {
            refreshCommentsList();
        }

        return inflatedView;
    }

    @Override
    public void onEditComment(int position) {
        // Converts the adapter position to a card comment index: with a variety row, adapter
        // position 3 becomes comment 2. That index goes to CommentActivity and comes back in the
        // result to locate the edited comment.
        position = mHasVariety ? position - 1 : position;

        Timber.d("onEditComment() - ");

        View view = getActivity().getCurrentFocus();

        if (view != null) {
            view.clearFocus();
        }

        Intent intent = CommentActivity.newIntent(
                getActivity(),
                String.valueOf(mPlantCard.getId()),
                mPlantCard.getComments().get(position),
                position,
                mPlantCard.isVideoCard());

        // The request is started on the activity, so its result arrives in the activity's
        // onActivityResult first.
        getActivity().startActivityForResult(intent, REQUEST_CODE_EDIT_COMMENT);
    }

    @Override
    public void onRemoveComment(int position) {
        position = mHasVariety ? position - 1 : position;

        Timber.d("onRemoveComment() - %s", position);

        // The comment is captured before the dialog opens, so the callback removes this exact
        // object.
        final GComment comment = mPlantCard.getComments().get(position);

        new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                .setPositiveButton("Remove", (dialog, which) -> {
                    String api = Constants.getUpdateCommentAPI(comment.getId().toString());

                    LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(getActivity());
                    requestBuilder.load("DELETE", api);
                    ((Builders.Any.B) requestBuilder)
                        .setHeader("User-Token", SessionManager.getAuthToken())
                        .asJsonObject()
                        .setCallback((err, jsonObject) -> {

                        // A network error or missing body shows the generic save-error dialog and
                        // leaves the list unchanged.
                        if (err != null || jsonObject == null) {
                            Timber.d("onRemoveComment() - error");
                            showError();
                            return;
                        }

                        // A body carrying a message field counts as a rejection; its text is shown
                        // in an ErrorDialog and nothing is removed.
                        if (jsonObject.has("message")) {
                            String errorMessage = jsonObject.get("message").getAsString();

                            ErrorDialog.newInstance(errorMessage, "Error")
                                    .show(getChildFragmentManager(), ErrorDialog.getTAG());
                            return;
                        }

                        Timber.d("onRemoveComment() - successful");
                        // Removing by object rather than index keeps the card and the adapter in
                        // step regardless of the variety offset.
                        mPlantCard.getComments().remove(comment);
                        pdAdapter.getmData().remove(comment);
                        pdAdapter.notifyDataSetChanged();
                        checkEmptyState();
                    });
                })

                .setNegativeButton("Cancel", (dialog, which) -> refreshCommentsList())

                .setTitle("Remove Comment")
                .setMessage("Are you sure you want to remove your comment permanently?")
                .show();
    }

    @Override
    public void onUserNameSelect(int position) {
        Timber.d("onUserNameSelect() - ");

        boolean isVariety = false;

        // Position 0 with a variety row is the variety entry, which has no commenter, so nothing
        // happens; any other position drops by one to index the card's comments.
        if (mHasVariety && position == 0) {
            isVariety = true;

        } else if (mHasVariety && position != 0) {
            position = position - 1;
        }

        if (!isVariety) {
            GComment comment = mPlantCard.getComments().get(position);
            // The comment's user id is stored as a string and parsed here; a non-numeric id throws
            // NumberFormatException.
            actionListener.onCommentorDisplayProfile(Integer.parseInt(comment.getUserId()), comment.getUsername());
        }
    }

    /**
     * Entry point for the card: stores it and rebuilds the list, which does nothing until
     * onCreateView has created the adapter.
     */
    public void setPlantCard(PlantCard plantCard, boolean isVideo) {
        mPlantCard = plantCard;
        this.isVideo = isVideo;
        refreshCommentsList();
    }
}
