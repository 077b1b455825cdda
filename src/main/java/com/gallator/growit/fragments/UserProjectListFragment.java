/*
 * Loads one user's public projects in pages of twenty and appends them to the feed list inherited
 * from PlantFragment. Ion parses the response into a GProjectCollection, whose message field
 * separates errors from results. Each project is marked with the PROJECT card type and handed to
 * ImageCacheHandler. The projects are then added to the feed items and shown by notifying the
 * adapter.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectCollection;
import com.gallator.growit.utility.ImageCacheHandler;
import com.gallator.growit.utility.SessionManager;

import java.util.Iterator;
import java.util.List;

public class UserProjectListFragment extends PlantFragment {
    private String userID;
    private String username;

    /**
     * Offset 0 reloads from the start and drops the endless scroll listener until a successful
     * first page sets it again. Offset 40, for example, asks for start=40&limit=20.
     */
    public void load(int offset, boolean silentRefresh) {
        if (!silentRefresh) {
            showProgress(true);
        }

        if (offset == 0) {
            getListView().setOnScrollListener(null);
        }

        LoadBuilder<Builders.Any.B> request = Ion.with(this);
        request.load(Constants.getPublicProjectAPI(this.userID));
        ((Builders.Any.B) request)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .addQuery("start", String.valueOf(offset))
                .addQuery("limit", String.valueOf(20))
                .addQueries(filtersAsMap())
                .as(new TypeToken<GProjectCollection>() {
                }).setCallback((exception, response) -> {
            // Nothing runs once the fragment is detached. A network error is reported, but the
            // callback does not return on it. A null response or a null project list ends the
            // callback with progress already hidden.
            if (isAdded()) {
                showProgress(false);
                setRefreshing(false);
                if (exception != null) {
                    SessionManager.netError();
                }
                if (response == null) {
                    return;
                }

                // A null or empty message means success; any other message is shown as an error
                // dialog.
                if (response.getMessage() == null || response.getMessage().isEmpty()) {
                    List<GProject> posts = response.projects;
                    if (posts == null) {
                        return;
                    }

                    // The whole page goes in as the single element of the array.
                    new ImageCacheHandler().execute(new List[]{posts});

                    Iterator it = posts.iterator();
                    while (it.hasNext()) {
                        ((GProject) it.next()).setCardType(FeedItem.CardType.PROJECT);
                    }

                    getFeedItems().addAll(posts);
                    getFeedAdapter().notifyDataSetChanged();

                    if (offset == 0) {
                        getListView().setOnScrollListener(getEndlessScrollListener());
                    }

                    // Checked after adding, so the no-match state reflects the whole list. An
                    // empty first page sets it, while an empty later page leaves it false if
                    // earlier items exist.
                    if (getFeedAdapter().getCount() == 0) {
                        setNoMatch(true);
                    } else {
                        setNoMatch(false);
                    }
                } else {
                    String errMessage = response.getMessage();
                    ErrorDialog.newInstance(errMessage, "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                }
            }
        });
    }

    /**
     * The list mode is LIST_USERPLANTLIST here whatever the user id, and without arguments the id
     * stays empty.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userID = "";
        Bundle args = getArguments();
        if (args != null) {
            userID = args.getString("user_id", "");
            username = args.getString("username", "");
        }

        setTitle(getString(R.string.profile_project_list_title));
        setCurrentListMode(ListMode.LIST_USERPLANTLIST);
        getActivity().invalidateOptionsMenu();
    }
}
