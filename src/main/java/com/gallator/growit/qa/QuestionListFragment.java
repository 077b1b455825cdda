/*
 * Shows a paged list of questions in a RecyclerView, either the user's own questions or the
 * followed ones, chosen by the boolean argument set in newInstance. onCreateView binds the views,
 * wires endless scroll and pull to refresh, then loads the first page. load fetches 20 questions
 * from an offset and fills the shared mGQuestionCollection, which the adapter reads directly.
 * Tapping a card opens the question detail screen for a result. onActivityResult copies the edits
 * back into the tapped entry, or removes that entry if the question was deleted. questionAdded
 * reloads from 0 and keeps the image URL of a question just asked.
 */
package com.gallator.growit.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.fragments.BaseSessionFragment;
import com.gallator.growit.listeners.EndlessScrollRecyclerViewListener;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.model.question.GQuestionCollection;
import com.gallator.growit.utility.ImageCacheHandler;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.viewholders.QuestionViewHolder;

import java.util.List;

import timber.log.Timber;

public class QuestionListFragment extends BaseSessionFragment {

    /**
     * Intent extra key that carries the tapped question to the detail screen.
     */
    private static final String QUESTION_IDENTIFIER = "com.gallator.growit.question_identifier";
    private static final String ARG_IS_OWN_QUESTIONS = "ownquestions";
    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    public static final int VIEW_QUESTION_ACTIVITY = 2000;

    @BindView(R.id.recycler_view_questions)
    RecyclerView mQuestionRecyclerView;
    @BindView(R.id.swipe_refresh_layout_questions)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.relative_layout_question_list_empty_state)
    RelativeLayout mEmptyStateRelativeLayout;
    @BindView(R.id.progressbar_holder)
    FrameLayout mProgressBar;
    @BindView(R.id.empty_state_text_view)
    TextView mEmptyStateTextView;

    /**
     * Shared list that every page is added to; it stays null until a first non-empty page arrives,
     * and the adapter reads its questions directly.
     */
    private GQuestionCollection mGQuestionCollection;
    private EndlessScrollRecyclerViewListener mEndlessScrollListener;
    private QuestionListAdapter mQuestionListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Held until a loaded page contains a question with the same id, then cleared.
     */
    private GQuestion mJustAddedQuestion;

    private boolean mIsMyOwnQuestions;
    /**
     * Adapter position of the last tapped card, used to find the entry to update or remove when
     * the detail screen returns.
     */
    private int mSelectedPosition;

    private static final String TAG = QuestionListFragment.class.getSimpleName();

    /**
     * The flag later picks both the endpoint in load and the empty-state text in onCreateView.
     */
    public static QuestionListFragment newInstance(boolean ownQuestions) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_OWN_QUESTIONS, ownQuestions);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null collection counts as empty, so the empty view also shows before any page has loaded
     * and after a failed first load.
     */
    public void checkEmptyState() {
        if (mGQuestionCollection == null || mGQuestionCollection.questions.isEmpty()) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mEmptyStateRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyStateRelativeLayout.setVisibility(View.GONE);
        }
    }

    public void load(int start) {
        Timber.d("load - %s", start);
        // Ion.with(this) ties the request to the fragment; own questions use the plain questions
        // endpoint, others use the followed questions endpoint.
        Ion.with(this)
                .load((mIsMyOwnQuestions ? "https://api.example/api/v18/questions"
                        : "https://api.example/api/v18/questions/followed_questions"))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .addQuery("start", String.valueOf(start))
                .addQuery("limit", String.valueOf(20))
                .as(new TypeToken<GQuestionCollection>() {
                })
                .setCallback((error, response) -> {
                    // The bound views cannot be used once the fragment is detached, so everything
                    // below runs only while it is added.
                    if (isAdded()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        if (error != null) {
                            SessionManager.netError();
                        }
                        if (response == null) {
                            checkEmptyState();
                            return;
                        } else if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                            ErrorDialog.newInstance(response.message, "Error").show(getChildFragmentManager(),
                                    ErrorDialog.getTAG());
                        } else {

                            List<GQuestion> items = response.questions;
                            // An empty page ends loading without touching the list;
                            // checkEmptyState then shows the empty view only if nothing is held
                            // already.
                            if (items == null || items.isEmpty()) {
                                checkEmptyState();
                                return;
                            }
                            items = response.questions;
                            if (items == null)
                                return;

                            // cache question images in the background
                            new ImageCacheHandler().execute(items);
                            // Page 0 replaces the list: the old entries go, and the scroll
                            // listener forgets its page count so paging starts again from the top.
                            if (start == 0) {
                                if (mGQuestionCollection != null) {
                                    mGQuestionCollection.questions.clear();
                                }
                                mEndlessScrollListener.resetState();
                            }

                            // With an adapter already present, the page is appended to the shared
                            // collection. Example: after a pull to refresh the adapter is null, so
                            // the next first page takes the else branch instead.
                            if (mQuestionListAdapter != null) {
                                for (GQuestion item : items) {
                                    // A matching question takes the image URL held on the
                                    // just-added object instead of the one from the server; the
                                    // field is then cleared so this happens only once.
                                    if (mJustAddedQuestion != null && item != null
                                            && mJustAddedQuestion.getId() == item.getId()) {
                                        item.setImageUrl(mJustAddedQuestion.getImageUrl());
                                        mJustAddedQuestion = null;
                                    }
                                    mGQuestionCollection.questions.add(item);
                                }
                                mQuestionListAdapter.notifyDataSetChanged();
                                // The adapter is set on the recycler view only if the view holds a
                                // different one.
                                if (mQuestionRecyclerView.getAdapter() != mQuestionListAdapter) {
                                    mQuestionRecyclerView.setAdapter(mQuestionListAdapter);
                                }
                            } else {
                                // First page with no adapter: the response object itself becomes
                                // the shared collection, so later pages add to its question list.
                                mGQuestionCollection = response;
                                mQuestionListAdapter = new QuestionListAdapter(response);
                                mQuestionRecyclerView.setAdapter(mQuestionListAdapter);
                            }
                            checkEmptyState();
                        }
                    }
                });
    }

    /**
     * A question just asked: My Questions loads again from 0 and shows it with its image URL.
     */
    public void questionAdded(GQuestion question) {
        // Only the own-questions list reloads; other lists ignore the new question.
        if (mIsMyOwnQuestions) {
            mJustAddedQuestion = question;
            load(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the detail screen that carries data is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == VIEW_QUESTION_ACTIVITY && data != null) {
            // An edited question comes back as a whole object; its fields are copied into the
            // entry already held instead of replacing that entry.
            GQuestion gQuestion = QuestionDetailActivity.Companion.currentQuestion(data);
            if (gQuestion != null) {
                GQuestion oldQuestion = mGQuestionCollection.questions.get(mSelectedPosition);
                oldQuestion.setDescription(gQuestion.getDescription());
                oldQuestion.setLocationName(gQuestion.getLocationName());
                oldQuestion.setDescription(gQuestion.getDescription());
                oldQuestion.setImageUrl(gQuestion.getImageUrl());
                oldQuestion.setCategory(gQuestion.getCategory());
                oldQuestion.setAnswersCount(gQuestion.getAnswersCount());

                mQuestionListAdapter.notifyDataSetChanged();
            } else if (QuestionDetailActivity.Companion.wasQuestionDeleted(data)) {
                mGQuestionCollection.questions.remove(mSelectedPosition);
                mQuestionListAdapter.notifyDataSetChanged();
                checkEmptyState();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_question_list, container, false);
        // The annotated view fields must be bound before any of them is used below.
        ButterKnife.bind(QuestionListFragment.this, view);

        ViewCompat.setNestedScrollingEnabled(mQuestionRecyclerView, false);

        if (getArguments() != null) {
            // Read here, before the first load, because load picks its endpoint from this flag.
            mIsMyOwnQuestions = getArguments().getBoolean(ARG_IS_OWN_QUESTIONS, false);
        }
        mLayoutManager = new LinearLayoutManager(getActivity());
        mQuestionRecyclerView.setLayoutManager(mLayoutManager);

        mEndlessScrollListener = new EndlessScrollRecyclerViewListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // totalItemsCount serves as the next offset: with 20 questions loaded, the next
                // request starts at 20.
                QuestionListFragment.this.load(totalItemsCount);
            }
        };

        mQuestionRecyclerView.addOnScrollListener(mEndlessScrollListener);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list and drops the adapter, so the next first page builds a
                // new adapter from the fresh response.
                if (mGQuestionCollection != null) {
                    mGQuestionCollection.questions.clear();
                    if (mQuestionListAdapter != null) {
                        mQuestionListAdapter.notifyDataSetChanged();
                        mQuestionListAdapter = null;
                    }
                }
                mEndlessScrollListener.resetState();
                load(0);
            }
        });

        mEmptyStateTextView.setText((mIsMyOwnQuestions ? getContext().getString(R.string.empty_questions_your)
                : getContext().getString(R.string.empty_questions_following)));

        // The progress holder stays visible until the first response hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        load(0);

        return view;
    }

    /**
     * Adapter over the fragment's shared collection; getItemCount and binding read
     * mGQuestionCollection, not the collection passed to the constructor.
     */
    public class QuestionListAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

        GQuestionCollection mQuestionCollections;

        public QuestionListAdapter(GQuestionCollection questionCollections) {
            mQuestionCollections = questionCollections;
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_question_card, parent, false);
            ButterKnife.bind(QuestionListAdapter.this, view);
            return new QuestionViewHolder(view, getActivity());
        }

        @Override
        public int getItemCount() {
            return mGQuestionCollection.questions.size();
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, final int position) {
            // The second argument is the last position, for example 9 when ten questions are held.
            holder.bindQuestionItem(mGQuestionCollection.questions.get(position), getItemCount() - 1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored so onActivityResult can find this entry when the
                    // detail screen returns.
                    mSelectedPosition = position;
                    Intent questionDetailActivityIntent = new Intent(getActivity(), QuestionDetailActivity.class);
                    questionDetailActivityIntent.putExtra(QUESTION_IDENTIFIER, mGQuestionCollection.questions.get(position));
                    startActivityForResult(questionDetailActivityIntent, VIEW_QUESTION_ACTIVITY);
                }
            });
        }
    }
}
