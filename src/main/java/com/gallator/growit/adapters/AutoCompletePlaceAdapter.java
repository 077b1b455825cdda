/*
 * Looks up the typed name with the device's Geocoder, at most five addresses, and shows one line
 * per address. Two lists are kept in step: the adapter's strings for display and places for the
 * Address at the same position. Both are cleared together and filled together, so getPlace(i)
 * matches row i.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.gallator.growit.model.LocationKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Place suggestions shown under an AutoCompletePlaceTextView, one line each: the places the
 * device's Geocoder finds for the typed name. The view clears it before every new lookup.
 */
public class AutoCompletePlaceAdapter extends ArrayAdapter<String> {
    private static final int MAX_PLACES = 5;

    private final Geocoder geocoder;
    /**
     * Kept in step with the adapter's strings through the clear override and publishResults.
     */
    private final List<Address> places = new ArrayList<>();

    public AutoCompletePlaceAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        geocoder = new Geocoder(context);
    }

    /** The place shown at the position. */
    public Address getPlace(int position) {
        return places.get(position);
    }

    @Override
    public void clear() {
        places.clear();
        super.clear();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence name) {
                // Runs on the filter's own thread; the view resets the list with a null name.
                FilterResults results = new FilterResults();
                if (name != null) {
                    try {
                        // The lookup blocks, which is allowed here because the Filter runs this
                        // method off the main thread.
                        List<Address> found = lookUp(name.toString());
                        results.values = found;
                        results.count = found.size();
                    } catch (Exception e) {
                        // Any failure, including a timeout, is only logged. It leaves values null
                        // and count 0, so publishResults clears the list.
                        Timber.e(e, "Couldn't look up places");
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence name, FilterResults results) {
                // Clearing first replaces the old suggestions instead of adding to them.
                clear();
                if (results.values != null) {
                    for (Address place : (List<Address>) results.values) {
                        places.add(place);
                        add(LocationKt.nameFromAddress(place));
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    private List<Address> lookUp(String name) throws Exception {
        // Before API 33 the blocking call is used. It can return null, which becomes an empty
        // list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            List<Address> found = geocoder.getFromLocationName(name, MAX_PLACES);
            return found != null ? found : new ArrayList<>();
        }
        // From API 33 the answer comes through a listener, so a future turns it back into a
        // blocking call.
        CompletableFuture<List<Address>> found = new CompletableFuture<>();
        geocoder.getFromLocationName(name, MAX_PLACES, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.complete(addresses);
            }

            @Override
            public void onError(String message) {
                found.completeExceptionally(new IOException(message));
            }
        });
        // The wait is at most 15 seconds. A TimeoutException or an onError IOException comes out
        // of get and is caught in performFiltering.
        return found.get(15, TimeUnit.SECONDS);
    }
}
