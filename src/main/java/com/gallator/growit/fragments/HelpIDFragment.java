/*
 * Loads the help-me-identify plant list 20 items at a time from a start position. The request
 * combines the base fragment's filters with optional location parameters, and parsed cards are
 * appended through appendCards. onAttach puts the inherited list into LIST_HELPIDENTIFY mode.
 */
package com.gallator.growit.fragments;

import android.app.Activity;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.util.PlantDetailHelper;
import com.gallator.growit.utility.LocationFinder;
import com.gallator.growit.utility.SessionManager;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class HelpIDFragment extends PlantFragment {

    public static final String TAG = HelpIDFragment.class.getSimpleName();

    @Override
    public void load(int position, boolean isRefresh) {
        Timber.e("LOAD: %s", position);
        // A pull-to-refresh load shows no separate progress indicator; the callback turns both
        // indicators off whatever the outcome.
        if(isRefresh == false) showProgress(true);

        Map<String, List<String>> locations = LocationFinder.getLocationParamMap();
        Map filters = filtersAsMap();
        // Location parameters are optional; without them only the filters are sent.
        if(locations != null) {
            filters.putAll(locations);
        }

        LoadBuilder request = Ion.with(this);
        request.load("https://profiles.app.example/api/v18/help_me_identify");
        ((Builders.Any.B) request)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .addQueries(filters)
                .addQuery("start", String.valueOf(position))
                .addQuery("limit", String.valueOf(20))
                .asJsonObject() // response is json.
                .setCallback((exception, object) -> {
                    setRefreshing(false);
                    showProgress(false);
                    if (exception != null) {
                        SessionManager.netError();
                    }
                    if (object == null) return;

                    // Errors arrive as a "message" key in the JSON body and are shown in a dialog
                    // instead of appending cards.
                    if (object.has("message")) {
                        ErrorDialog.newInstance(object.get("message").getAsString(), "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
                    } else {
                        PlantDetailHelper helper = new PlantDetailHelper();
                        appendCards(helper.parsePlantJsonFromResponse(object));
                    }
                });
    }

//------------------------------------------------------------------------------------------------------------------------
// Lifecycle ~~
//------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setCurrentListMode(ListMode.LIST_HELPIDENTIFY);
    }
}
