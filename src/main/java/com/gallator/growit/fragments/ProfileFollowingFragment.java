/*
 * Fetches, once per created view, either the followers or the followings of one user and appends
 * them to a FollowUserAdapter behind a ListView. onCreateView reads the id and mode from the
 * arguments and starts an Ion request with the session token. The callback hides the progress bar
 * and then stops at the first of a network error, a missing result, or a server message, which is
 * shown in an ErrorDialog.
 */
package com.gallator.growit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.adapters.FollowUserAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GFollowingsCollection;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.utility.SessionManager;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the followers, or the followed users, of the user given by "user_id". The Serializable
 * "list_mode_followers" picks the followers when it is Boolean.TRUE.
 */
public class ProfileFollowingFragment extends BaseSessionFragment {

    /**
     * Created empty for each new view, so a reload after view recreation does not duplicate rows.
     */
    private FollowUserAdapter mAdapter;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_following, container, false);
        mAdapter = new FollowUserAdapter(getActivity(), R.layout.searchrow_follow_user, new ArrayList<>());
        ((ListView) view.findViewById(R.id.follow_list)).setAdapter(mAdapter);
        mProgressBar = view.findViewById(R.id.progress_bar);

        // Arguments must be set; a missing "user_id" becomes an empty string passed to the API
        // builder.
        Bundle args = getArguments();
        String userId = args.getString("user_id", "");
        // A missing key or any non-Boolean.TRUE value selects followings; ProfileDetailFragment
        // puts true only for the followers count.
        boolean followers = Boolean.TRUE.equals(args.getSerializable(Constants.FOLLOWERS_LIST_MODE_KEY));
        load(userId, followers);
        return view;
    }

    private void load(String userId, boolean followers) {
        mProgressBar.setVisibility(View.VISIBLE);
        Ion.with(this)
                .load(followers ? Constants.getFollowersAPI(userId) : Constants.getFollowingsAPI(userId))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .as(new TypeToken<GFollowingsCollection>() {
                })
                .setCallback((error, collection) -> {
                    // The reply can come after the fragment is detached, when its views and child
                    // fragment manager are no longer usable.
                    if (!isAdded()) {
                        return;
                    }
                    mProgressBar.setVisibility(View.GONE);
                    // The error is reported but does not return; a failed request normally has no
                    // result, so the null check below ends it.
                    if (error != null) {
                        SessionManager.netError();
                    }
                    if (collection == null) {
                        return;
                    }
                    // A non-empty message is the server's error reply, and it replaces the list.
                    if (collection.getMessage() != null && !collection.getMessage().isEmpty()) {
                        ErrorDialog.newInstance(collection.getMessage(), "Error")
                                .show(getChildFragmentManager(), ErrorDialog.getTAG());
                        return;
                    }
                    // Only the field for the chosen mode is read; if it is null the list stays
                    // empty.
                    List<GSRUser> users = followers ? collection.followers : collection.followings;
                    if (users != null) {
                        mAdapter.addAll(users);
                    }
                });
    }
}
