/*
 * Drives the search screen's seven tabs, one per search type. The titles list fixes the tab order,
 * and getItem and trackLocalyticsFor switch on the same positions, so each index stands for the
 * same type, title and analytics event. Every page fragment is created with the
 * SearchPagerFragment set through setSearchPagerFragment, so that setter has to be called before
 * the pager asks for pages.
 */
package com.gallator.growit.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gallator.growit.Analytics;
import com.gallator.growit.R;
import com.gallator.growit.fragments.SearchPageFragment;
import com.gallator.growit.fragments.SearchPagerFragment;

import java.util.ArrayList;

public class SearchPagerAdapter extends SmartViewPagerAdapter {

    private static final String TAG = SearchPagerAdapter.class.getSimpleName();
    private ArrayList<String> pages;
    private SearchPagerFragment mSearchPagerFragment;

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
        // The order here is the tab order. getCount returns the list's size of seven, and
        // getPageTitle reads titles from it by position.
        pages = new ArrayList<>();
        pages.add("Plants");
        pages.add("People");
        pages.add("Projects");
        pages.add("Q&A");
        pages.add("Comments");
        pages.add("Hashtags");
        pages.add("Shops");
    }

    @Override
    public int getCount() {
       return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        SearchPageFragment.SearchType searchType;
        // Positions map to search types in the same order as the titles above; for example,
        // position 3, titled Q&A, gives QUESTIONS.
        switch (position) {
            case 0:
                searchType = SearchPageFragment.SearchType.PLANTS;
                break;
            case 1:
                searchType = SearchPageFragment.SearchType.PEOPLE;
                break;
            case 2:
                searchType = SearchPageFragment.SearchType.PROJECTS;
                break;
            case 3:
                searchType = SearchPageFragment.SearchType.QUESTIONS;
                break;
            case 4:
                searchType = SearchPageFragment.SearchType.COMMENTS;
                break;
            case 5:
                searchType = SearchPageFragment.SearchType.HASHTAGS;
                break;
            case 6:
                searchType = SearchPageFragment.SearchType.SHOPS;
                break;
            default:
                return null;
        }

        // If setSearchPagerFragment has not been called yet, the page is created with null.
        return SearchPageFragment.newInstance(searchType, mSearchPagerFragment);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position);
    }

    public void setSearchPagerFragment(SearchPagerFragment searchPagerFragment) {
        mSearchPagerFragment = searchPagerFragment;
    }

    /**
     * Logs one analytics event for the tab at the given position, using the same order as the
     * titles. Positions outside 0 to 6 log nothing.
     */
    public void trackLocalyticsFor(int position, Context context){
        switch (position) {
            case 0:
                Analytics.Companion.logEvent(context.getString(R.string.localytics_search_plants), null);
                break;
            case 1:
                Analytics.Companion.logEvent(context.getString(R.string.localytics_search_people), null);
                break;
            case 2:
                Analytics.Companion.logEvent(context.getString(R.string.localytics_search_projects), null);
                break;
            case 3:
                Analytics.Companion.logEvent(context.getString(R.string.localytics_search_q_a), null);
                break;
            case 4:
                Analytics.Companion.logEvent(context.getString(R.string.localytics_search_comments), null);
                break;
            case 5:
                Analytics.Companion.logEvent(context.getString(R.string.localytics_search_hashtags), null);
                break;
            case 6:
                Analytics.Companion.logEvent(context.getString(R.string.localytics_search_shops), null);
                break;
        }
    }
}
