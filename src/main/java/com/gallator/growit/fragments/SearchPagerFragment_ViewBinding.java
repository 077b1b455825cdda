/*
 * Wires a SearchPagerFragment's views and click handlers to its layout, and undoes that wiring on
 * unbind. The constructor looks up each view in the given root by id and assigns twelve of them to
 * the fragment's fields. It also attaches debouncing click listeners to eight views, each calling
 * the matching method on the fragment. Every clickable view is kept in a field of this binding so
 * unbind can reach it and detach its listener, including the five views that have no fragment
 * field. The constructor must run after the layout is inflated, and unbind may run at most once.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.R;

public class SearchPagerFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * cleared.
     */
    private SearchPagerFragment target;
    /**
     * Clickable views are held only so unbind can remove their listeners. Each listener captures
     * the fragment, so a listener left attached would keep the fragment reachable from its view.
     */
    private View viewCancelButton;
    private View viewCloseButton;
    private View viewFeaturedHashtag;
    private View viewIdentify;
    private View viewHashtags;
    private View viewProjects;
    private View viewStaff;
    private View viewPopularQuestions;

    /**
     * Every lookup is required: ButterKnife's Utils throws IllegalStateException if an id is
     * missing from source, naming the field or method given in the description string. The layout
     * must therefore contain all seventeen ids used here.
     */
    public SearchPagerFragment_ViewBinding(final SearchPagerFragment target, View source) {
        this.target = target;

        target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'mSearchLayout'", RelativeLayout.class);
        // For a view that is both a field and a click target, the plain View is fetched once. That
        // same reference receives the cast field, the stored copy for unbind and the listener.
        // castView throws if the view is not a Button.
        View clickable = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'cancel'");
        target.mCancelButton = Utils.castView(clickable, R.id.cancel_button, "field 'mCancelButton'", Button.class);
        viewCancelButton = clickable;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on this
        // button normally calls cancel only once.
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancel();
            }
        });
        clickable = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'close'");
        target.mCloseButton = Utils.castView(clickable, R.id.close_button, "field 'mCloseButton'", ImageView.class);
        viewCloseButton = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.close();
            }
        });
        target.mSearchShadow = Utils.findRequiredViewAsType(source, R.id.search_shadow, "field 'mSearchShadow'", ImageView.class);
        target.mLocationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'mLocationLayout'", RelativeLayout.class);
        target.mPagerLayout = Utils.findRequiredViewAsType(source, R.id.pager_layout, "field 'mPagerLayout'", RelativeLayout.class);
        target.mFeaturedSearchScrollView = Utils.findRequiredViewAsType(source, R.id.featured_search, "field 'mFeaturedSearchScrollView'", ScrollView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'mSearchView'", SearchView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.search_tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.location_textview, "field 'mLocationTextView'", TextView.class);
        clickable = Utils.findRequiredView(source, R.id.button_featured_hashtag, "field 'mFeaturedHashtagButton' and method 'showFeaturedHashtag'");
        target.mFeaturedHashtagButton = Utils.castView(clickable, R.id.button_featured_hashtag, "field 'mFeaturedHashtagButton'", Button.class);
        viewFeaturedHashtag = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showFeaturedHashtag();
            }
        });
        (viewIdentify = Utils.findRequiredView(source, R.id.button_identify, "method 'showHelpIdentify'")).setOnClickListener(new DebouncingOnClickListener() {
            // From this button on, views are bound only for clicks and no fragment field is set.
            // The parenthesised assignment stores the view for unbind and attaches the listener in
            // one expression.
            @Override
            public void doClick(View view) {
                target.showHelpIdentify();
            }
        });
        (viewHashtags = Utils.findRequiredView(source, R.id.button_hashtags, "method 'showHashtags'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showHashtags();
            }
        });
        (viewProjects = Utils.findRequiredView(source, R.id.button_projects, "method 'showProjects'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showProjects();
            }
        });
        (viewStaff = Utils.findRequiredView(source, R.id.button_staff, "method 'showStaffPicks'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showStaffPicks();
            }
        });
        (viewPopularQuestions = Utils.findRequiredView(source, R.id.button_popular_questions, "method 'showPopularQuestions'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showPopularQuestions();
            }
        });
    }

    /**
     * A second call throws IllegalStateException. The fragment's view fields are set to null so it
     * no longer holds views from a discarded layout. Each listener is removed before its view
     * reference is dropped.
     */
    public void unbind() {
        // The local copy lets this.target be cleared first, marking the binding as spent, while
        // the fragment's fields are still reached through the local.
        SearchPagerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSearchLayout = null;
        target.mCancelButton = null;
        target.mCloseButton = null;
        target.mSearchShadow = null;
        target.mLocationLayout = null;
        target.mPagerLayout = null;
        target.mFeaturedSearchScrollView = null;
        target.mSearchView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mLocationTextView = null;
        target.mFeaturedHashtagButton = null;
        // These views are never null here, because a constructor that could not find one of them
        // threw before any binding existed.
        this.viewCancelButton.setOnClickListener(null);
        this.viewCancelButton = null;
        this.viewCloseButton.setOnClickListener(null);
        this.viewCloseButton = null;
        this.viewFeaturedHashtag.setOnClickListener(null);
        this.viewFeaturedHashtag = null;
        this.viewIdentify.setOnClickListener(null);
        this.viewIdentify = null;
        this.viewHashtags.setOnClickListener(null);
        this.viewHashtags = null;
        this.viewProjects.setOnClickListener(null);
        this.viewProjects = null;
        this.viewStaff.setOnClickListener(null);
        this.viewStaff = null;
        this.viewPopularQuestions.setOnClickListener(null);
        this.viewPopularQuestions = null;
    }
}
