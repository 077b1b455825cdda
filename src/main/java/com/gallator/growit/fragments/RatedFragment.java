/*
 * Loads the rated-photos feed one page at a time into the shared list of PlantFragment.
 * load(offset) asks for 20 items starting at offset, filtered by the parameters of getRatedFilter,
 * then appends the results and refreshes the adapter. onAttach puts the list into rated-feed mode.
 */
package com.gallator.growit.fragments;

import android.app.Activity;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GPhotoCollection;
import com.gallator.growit.utility.SessionManager;

public class RatedFragment extends PlantFragment {

    /**
     * Each call appends rather than replaces, so for example offset 0 and then offset 20 leave 40
     * items in the list.
     */
    @Override
    public void load(int offset) {


        LoadBuilder<Builders.Any.B> bldr = Ion.with(this);
        bldr.load("https://profiles.app.example/api/v18/rated_feed");
        ((Builders.Any.B) bldr).addQuery("start", String.valueOf(offset))
        .addQuery("limit", String.valueOf(20))
        .addQueries(getRatedFilter().getFilterAsParamMap())
        .setHeader("User-Token", SessionManager.getAuthToken())
                .as(new TypeToken<GPhotoCollection>(){})
                .setCallback((e, photoCollection) -> {
                    // Refreshing is stopped before any result is examined, whatever the outcome.
                    setRefreshing(false);

                    if (e != null){
                        SessionManager.netError();
                    }

                    // A null collection still ends the load, so a failed request does not keep the
                    // list waiting.
                    if (photoCollection == null) {
                        loadComplete();
                        return;
                    }

                    String errorText = photoCollection.getMessage();
                    // A non-empty server message is shown in a dialog, and this branch does not
                    // call loadComplete.
                    if (errorText != null && !errorText.isEmpty()) {
                        ErrorDialog.newInstance(photoCollection.getMessage(), "Error")
                                .show(getChildFragmentManager(), ErrorDialog.getTAG());

                    } else {
                        // No photo list means an empty page, so loading ends without touching the
                        // adapter.
                        if (photoCollection.photos == null){
                            loadComplete();
                            return;
                        }
                        getFeedItems().addAll(photoCollection.photos);
                        getFeedAdapter().notifyDataSetChanged();
                        loadComplete();
                    }
                });



    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Sets the rated-feed list mode as soon as the fragment is attached.
        setCurrentListMode(ListMode.LIST_RATEDFEED);
    }
}
