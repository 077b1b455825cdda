/*
 * Supplies the pages of the projects home screen: positions 0 and 1 are ProjectListFragments built
 * with true and with false, and any other position gets one built without arguments. The caller
 * sets the page count.
 */
package com.gallator.growit.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallator.growit.fragments.ProjectListFragment;

public class ProjectHomePagerAdapter extends FragmentPagerAdapter {

    private int mNumOfTabs;

    public ProjectHomePagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ProjectListFragment.newInstance(true);
            case 1:
                return ProjectListFragment.newInstance(false);

            default:
                return new ProjectListFragment();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
