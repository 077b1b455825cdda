/*
 * Loads one user's plants in pages of twenty from the grower feed endpoint and appends them to the
 * list inherited from PlantFragment. onAttach reads the user id from the arguments and picks the
 * list mode. load is then called with an offset, where zero starts over from the first page.
 */
package com.gallator.growit.fragments;

import android.content.Context;
import android.os.Bundle;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.util.PlantDetailHelper;
import com.gallator.growit.utility.SessionManager;

import timber.log.Timber;

public class UserPlantListFragment extends PlantFragment {
    private String userID;
    private String username;

    /**
     * Timber.tag applies only to the next log call, so this tag does not carry over to later
     * logging.
     */
    public UserPlantListFragment() {
        Timber.tag(UserPlantListFragment.class.getSimpleName());
    }

    /**
     * Example: offset 20 requests start=20&limit=20, the second page. For offset 0, the endless
     * scroll listener is removed while the request runs so scrolling cannot start another load. It
     * is restored only after a successful first page.
     */
    public void load(int offset, boolean silentRefresh) {
        if (!silentRefresh) {
            showProgress(true);
        }

        if (offset == 0) {
            getListView().setOnScrollListener(null);
        }

        LoadBuilder<Builders.Any.B> request = Ion.with(this);
        request.load(Constants.getGrowerFeedAPI(this.userID));
        ((Builders.Any.B) request)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .addQuery("start", String.valueOf(offset))
                .addQuery("limit", String.valueOf(20))
                .addQueries(filtersAsMap()).asJsonObject()
                .setCallback((exception, response) -> {
            // All UI work is skipped if the fragment was detached before the response arrived. A
            // network error still falls through to the checks below. A null response returns
            // early, which leaves the scroll listener off after a first-page request.
            if (isAdded()) {
                showProgress(false);
                setRefreshing(false);
                if (exception != null) {
                    SessionManager.netError();
                }
                if (response == null) {
                    return;
                }

                // A body with a message key is treated as an error and shown in a dialog, and no
                // cards are added.
                if (response.has("message")) {
                    String errMessage = response.get("message").getAsString();
                    ErrorDialog.newInstance(errMessage, "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                } else {
                    appendCards(new PlantDetailHelper().parsePlantJsonFromResponse(response));

                    if (offset == 0) {
                        getListView().setOnScrollListener(getEndlessScrollListener());
                    }

                    loadComplete();
                }
            }
        });
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        userID = "";
        Bundle args = getArguments();
        if (args != null) {
            userID = args.getString("user_id", "");
            username = args.getString("username", "");
        }
        // Without arguments the id stays empty. Own-profile mode is chosen only when the id equals
        // the signed-in user's id.
        setCurrentListMode(userID.equals(SessionManager.getId()) ? ListMode.LIST_MYPROFILE : ListMode.LIST_USERPLANTLIST);

        setTitle(getString(R.string.profile_plant_list_title));
        getActivity().invalidateOptionsMenu();
    }
}
