/*
 * Loads a pageable list of question cards into the inherited feed list: either the questions in
 * one category, narrowed by the user's filters and location, or the questions of one grower.
 * onAttach picks between them from the arguments, so it must run before load, since it sets
 * mCategory or mUserId, the title and the list mode. Each load call builds an Ion request for one
 * page of 20 and a callback. If the fragment is still attached, the callback hides progress, tags
 * each question as a question card and adds them to the feed. The endless-scroll listener is
 * detached while a first page loads and attached again once it arrives.
 */
package com.gallator.growit.qa;

import android.app.Activity;
import android.os.Bundle;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.fragments.PlantFragment;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.model.question.GQuestionCollection;
import com.gallator.growit.utility.ImageCacheHandler;
import com.gallator.growit.utility.LocationFinder;
import com.gallator.growit.utility.SessionManager;

import java.util.List;
import java.util.Map;

public class QuestionListByCategoryFragment extends PlantFragment {

    /**
     * Argument key for the category; the same string is also the query parameter name sent with
     * the category request.
     */
    public static final String ARG_QUESTION_CATEGORY = "category";

    private String mCategory;
    private String mUserId;

    /**
     * start is the offset of the first question wanted, and 0 means a first page; clear set to
     * true leaves the progress indicator off for this call.
     */
    @Override
    public void load(int start, boolean clear) {
        if (!clear)
            showProgress(true);
        // Taking the scroll listener off for a first page stops endless scroll from asking for
        // more pages until this page is in; the callbacks put it back.
        if (start == 0)
            getListView().setOnScrollListener(null);

        FutureCallback<GQuestionCollection> handler = null;
        Future<GQuestionCollection> responseHandle = null;

        if (mCategory != null) {
            // Location parameters are merged into the filter map so a single addQueries call sends
            // both; a null location map leaves the filters as they are.
            Map<String, List<String>> map = LocationFinder.getLocationParamMap();
            Map<String, List<String>> params = filtersAsMap();
            if (map != null) {
                params.putAll(map);
            }
            // Example: start 40 asks for questions 40 to 59 of this category, sending the session
            // token as the User-Token header.
            responseHandle = Ion.with(getContext())
                    .load("https://api.example/api/v18/questions/by_category")
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .addQuery(ARG_QUESTION_CATEGORY, mCategory)
                    .addQueries(params)
                    .addQuery("start", String.valueOf(start))
                    .addQuery("limit", String.valueOf(20))
                    .as(new TypeToken<GQuestionCollection>() {
                    });
            handler = (error, response) -> {
                // The response can arrive after the fragment is detached; isAdded guards every
                // view and child fragment manager call below.
                if (isAdded()) {
                    showProgress(false);
                    setRefreshing(false);
                    if (error != null) {
                        // A network error is reported but does not end the callback, so any
                        // response that still came back is handled.
                        SessionManager.netError();
                    }
                    if (response == null)
                        return;

                    // A non-empty server message is treated as a failure: it is shown in a dialog
                    // and no cards are added.
                    if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                        ErrorDialog.newInstance(response.message, "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                    } else {
                        List<GQuestion> items = response.questions;
                        if (items == null)
                            return;
                        // cache question images in the background
                        new ImageCacheHandler().execute(items);
                        for (GQuestion item : items) {
                            item.setCardType(FeedItem.CardType.QUESTION);
                        }
                        // The empty check after appendCards reads the adapter count, so a first
                        // page with no questions shows the empty text.
                        appendCards(items);
                        if (start == 0)
                            getListView().setOnScrollListener(getEndlessScrollListener());
                        if (getFeedAdapter().getCount() == 0) {
                            setEmptyText(getContext().getString(R.string.empty_feeds_q_a));
                            setNoMatch(true);
                        } else {
                            setNoMatch(false);
                        }
                    }
                }
            };
        } else {
            // With neither a category nor a grower there is nothing to request, so the spinners
            // stop and scrolling is enabled again before returning.
            if (mUserId == null) {
                showProgress(false);
                setRefreshing(false);
                if (start == 0)
                    getListView().setOnScrollListener(getEndlessScrollListener());
                return;
            }
            // Fetches one grower's questions, answered ones included, 20 from the given offset.
            responseHandle = Ion.with(getContext())
                    .load("https://api.example/api/v18/questions")
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .addQuery("grower_id", mUserId)
                    .addQuery("show_answered", String.valueOf(true))
                    .addQuery("start", String.valueOf(start))
                    .addQuery("limit", String.valueOf(20))
                    .as(new TypeToken<GQuestionCollection>() {
                    });
            handler = (error, response) -> {
                if (isAdded()) {
                    showProgress(false);
                    setRefreshing(false);
                    if (error != null) {
                        SessionManager.netError();
                    }
                    if (response == null)
                        return;

                    // Unlike the category branch, a null question list returns here before the
                    // message is checked, so no dialog shows in that case.
                    List<GQuestion> items = response.questions;
                    if (items == null)
                        return;

                    if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                        ErrorDialog.newInstance(response.message, "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                    } else {
                        for (GQuestion item : items) {
                            item.setCardType(FeedItem.CardType.QUESTION);
                        }
                        // Items go straight into the feed list, and the adapter is then told to
                        // redraw.
                        getFeedItems().addAll(items);
                        getFeedAdapter().notifyDataSetChanged();
                        if (start == 0)
                            getListView().setOnScrollListener(getEndlessScrollListener());
                        if (getFeedAdapter().getCount() == 0) {
                            setNoMatch(true);
                        } else {
                            setNoMatch(false);
                        }
                    }
                }
            };
        }
        // Both branches that reach this point have set the future and its handler; the callback is
        // registered only after the request is built.
        responseHandle.setCallback(handler);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        ListMode mode;
        if (args != null) {
            // A missing key gives null, which sends load to the grower branch or to the empty
            // branch.
            mCategory = args.getString(ARG_QUESTION_CATEGORY);
            mUserId = args.getString("user_id");
        }
        if (mCategory != null) {
            setTitle(mCategory);
            mode = ListMode.LIST_QUESTION_BY_CATEGORY;
        } else {
            setTitle(getString(R.string.menu_q_a));
            mode = ListMode.LIST_QUESTION;
        }
        setCurrentListMode(mode);
        // The menu is rebuilt because the title and list mode have just changed.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

}
