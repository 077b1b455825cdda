/*
 * A featured-search entry parsed by Gson, plus static helpers that fetch and cache the whole list.
 * refreshFeaturedSearches sends an authenticated request through Ion. On success it either shows
 * the server's message in an ErrorDialog or passes the collection to setFeaturedSearches.
 * setFeaturedSearches stores the collection as JSON in the GrowIt shared preferences.
 * getFeaturedHashtag reads that JSON back and picks an entry whose type is FEATURED_HASHTAG, so it
 * returns null until setFeaturedSearches has stored a list that has one.
 */
package com.gallator.growit.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.GrowItApplication;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.utility.SessionManager;

import java.io.Serializable;

import timber.log.Timber;

public class GFeaturedSearch implements Serializable {
    private static final String TAG = GFeaturedSearch.class.getSimpleName();

    /**
     * setFeaturedSearches writes the cached collection JSON under this preference key and
     * getFeaturedHashtag reads it from there, so both must keep using the same key and the same
     * preferences file.
     */
    private static final String KEY_PREFERRED_FEATURED_SEARCHES ="com.gallator.growit.featuredSearches";

    @SerializedName("background_color")
    private String mBackgroundColor;
    @SerializedName("background_image_url")
    private String mBackgroundImageUrl;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("label")
    private String mFeaturedSearchLabel;
    @SerializedName("key")
    private FeaturedSearchType mFeaturedSearchType;
    @SerializedName("value")
    private String mFeaturedSearchValue;

    /**
     * Parses on each call: "#FF8800" becomes 0xFFFF8800, and a missing or malformed string makes
     * Color.parseColor throw.
     */
    public int getBackgroundColor() {
        return Color.parseColor(mBackgroundColor);
    }

    public String getBackgroundImageUrl() {
        return mBackgroundImageUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFeaturedSearchLabel() {
        return mFeaturedSearchLabel;
    }

    public FeaturedSearchType getFeaturedSearchType() {
        return mFeaturedSearchType;
    }

    public static GFeaturedSearch getFeaturedHashtag() {
        // Reads the collection that setFeaturedSearches cached; there is none before the first
        // answer arrives, and an answer without the list caches none.
        SharedPreferences preferences = GrowItApplication.getContext().getSharedPreferences("GrowIt", Context.MODE_PRIVATE);
        // getString returns null when nothing is cached, and Gson.fromJson of a null string
        // returns null, which the check below turns into a null result.
        Gson gson = new Gson();
        GFeaturedSearchesCollection collection =
                gson.fromJson(preferences.getString(KEY_PREFERRED_FEATURED_SEARCHES, null),
                        GFeaturedSearchesCollection.class);
        if (collection == null || collection.getFeaturedSearches() == null) return null;
        GFeaturedSearch featuredHashtag = null;
        // The loop does not break, so if several entries are FEATURED_HASHTAG the last one is
        // returned; if there are none, the result stays null.
        for (GFeaturedSearch search : collection.getFeaturedSearches()) {
            if (search.getFeaturedSearchType() == FeaturedSearchType.FEATURED_HASHTAG) {
                featuredHashtag = search;
            }
        }
        return featuredHashtag;
    }

    public String getFeaturedSearchValue() {
        return mFeaturedSearchValue;
    }

    public static void refreshFeaturedSearches(final Context context) {
        Timber.d("Refreshing featured searches");
        // The context must be a FragmentActivity, because the error branch below casts it to one
        // to reach its fragment manager.
        LoadBuilder<Builders.Any.B> httpRequestBuilder = Ion.with(context);
        httpRequestBuilder.load("https://profiles.plantapp.example/api/v18/featured_searches");
        ((Builders.Any.B) httpRequestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                .as(new TypeToken<GFeaturedSearchesCollection>() {})
                .setCallback((e, response) -> {
                    // If the request fails (e is non-null) or the body is null, nothing happens,
                    // and any list cached earlier stays in place.
                    if (e == null && response != null) {
                        // A non-empty message marks the answer as an error: it is shown to the
                        // user and the cache is not overwritten.
                        if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                            // Any Context other than a FragmentActivity throws ClassCastException
                            // here, inside the Ion callback.
                            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                            ErrorDialog errorDialog = ErrorDialog.newInstance(response.getMessage(),
                                    "Error");
                            errorDialog.show(fm, ErrorDialog.getTAG());
                        } else {
                            setFeaturedSearches(response);
                        }
                    }
                });
    }

    /**
     * Serialises the whole collection, message included, and replaces any earlier cache. apply()
     * writes to disk in the background, but the in-memory preferences change at once, so a later
     * getFeaturedHashtag already sees the new list.
     */
    public static void setFeaturedSearches(GFeaturedSearchesCollection collection) {
        SharedPreferences preferences = GrowItApplication.getContext().getSharedPreferences("GrowIt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        editor.putString(KEY_PREFERRED_FEATURED_SEARCHES, gson.toJson(collection));

        editor.apply();
    }

    /**
     * The color string is only checked when getBackgroundColor parses it, so a bad value is
     * accepted here and fails later.
     */
    public void setBackgroundColor(String mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setBackgroundImageUrl(String mBackgroundImageUrl) {
        this.mBackgroundImageUrl = mBackgroundImageUrl;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setFeaturedSearchLabel(String mFeaturedSearchLabel) {
        this.mFeaturedSearchLabel = mFeaturedSearchLabel;
    }

    public void setFeaturedSearchType(FeaturedSearchType mFeaturedSearchType) {
        this.mFeaturedSearchType = mFeaturedSearchType;
    }

    public void setFeaturedSearchValue(String mFeaturedSearchValue) {
        this.mFeaturedSearchValue = mFeaturedSearchValue;
    }

    /**
     * Gson uses each constant's SerializedName, while value holds the same key text for code that
     * needs it as a string; an unknown key parses to null.
     */
    public enum FeaturedSearchType {
        @SerializedName("staff_plant_picks")
        STAFF_PLANT_PICKS("staff_plant_picks"),

        @SerializedName("featured_hashtag")
        FEATURED_HASHTAG("featured_hashtag");

        private final String value;

        FeaturedSearchType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
