/*
 * Supplies a ViewPager with two pages, profile details and then growards, and builds a new
 * fragment each time the pager asks for one.
 */
package com.gallator.growit.profile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallator.growit.fragments.ProfileDetailFragment;
import com.gallator.growit.fragments.ProfileGrowardsFragment;

public class OtherUserProfilePagerAdapter extends FragmentStatePagerAdapter {

    public OtherUserProfilePagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 and any position outside 0..1 fall through to the detail fragment.
        switch (position) {
            case 0:
            default:
                return new ProfileDetailFragment();
            case 1:
                return new ProfileGrowardsFragment();
        }
    }


    @Override
    public int getCount() {
        // This count must match the cases in getItem.
        return 2;
    }
}
