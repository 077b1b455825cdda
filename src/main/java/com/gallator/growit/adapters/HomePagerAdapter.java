/*
 * Supplies the five home feed tabs. Each tab is a new NearbyFragment that gets a feed URL in its
 * arguments under "kFeedURLKey": the base nearby feed endpoint, plus an object_type filter for
 * every tab except the first. getPageTitle returns the matching tab title. Because this is a
 * FragmentStatePagerAdapter, pages can be destroyed and later rebuilt by calling getItem again.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallator.growit.R;
import com.gallator.growit.fragments.NearbyFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;

    public HomePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The count must match the positions 0 to 4 handled in getItem and getPageTitle.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        String url = "https://api.plantapp.example/api/v18/nearby_feed";
        Bundle args = new Bundle();

        Fragment fragment = new NearbyFragment();

        // For example, position 2 gives the base URL followed by "?object_type=projects", and
        // position 0 keeps the base URL, so that tab shows every object type.
        switch (position) {
            case 0:
                url += "";
                break;
            case 1:
                url += "?object_type=photos";
                break;
            case 2:
                url += "?object_type=projects";
                break;
            case 3:
                url += "?object_type=questions";
                break;
            case 4:
                url += "?object_type=businesses";
                break;
            default:
                // A position outside 0 to 4 gets a fragment with no arguments, so it has no feed
                // URL.
                return fragment;
        }

        args.putString("kFeedURLKey", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.feed_tab_all);
            case 1:
                return mContext.getString(R.string.feed_tab_plants);
            case 2:
                return mContext.getString(R.string.feed_tab_projects);
            case 3:
                return mContext.getString(R.string.feed_tab_q_a);
            case 4:
                return mContext.getString(R.string.feed_tab_shops);
            default:
                // Positions outside 0 to 4 get an empty title.
                return "";
        }
    }
}
