/*
 * Gives a pager one page per business location in the list passed to the constructor. It also
 * tells each page's fragment whether it is the only location.
 */
package com.gallator.growit.profile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallator.growit.fragments.ProfileBusinessFragment;
import com.gallator.growit.model.business.GBusinessLocation;

import java.util.List;

public class ProfileBusinessPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This list is the same list passed in, not a copy. It must not be null, because getCount
     * calls size() on it.
     */
    private List<GBusinessLocation> mBusinesseLocations;

    public ProfileBusinessPagerAdapter(FragmentManager fm, List<GBusinessLocation> businessLocations){
        super(fm);
        this.mBusinesseLocations = businessLocations;
    }

    @Override
    public int getCount() {
        return mBusinesseLocations.size();
    }

    @Override
    public Fragment getItem(int position) {
        GBusinessLocation businessLocation = mBusinesseLocations.get(position);
        // The flag is true only when the list holds exactly one location. For example, size 1
        // gives true and size 3 gives false.
        return ProfileBusinessFragment.newInstance(businessLocation, mBusinesseLocations.size() == 1);
    }
}
