/*
 * Supplies the invite tab pages for a FragmentPagerAdapter. getItem builds a new page only when
 * the pager asks for a position, and the page count is whatever number the caller passed in.
 */
package com.gallator.growit.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallator.growit.fragments.InviteContactFragment;
import com.gallator.growit.fragments.InviteFacebookFragment;
import com.gallator.growit.fragments.InviteOtherFragment;

/**
 * Invite pages in tab order: contacts, Facebook, other. The tab count comes from the caller.
 */
public class InvitePagerAdapter extends FragmentPagerAdapter {

    private int mNumOfTabs;

    public InvitePagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        // The count is not checked against the three page kinds.
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new InviteContactFragment();
            case 1:
                return new InviteFacebookFragment();
            // Every position from 2 up gets the "other" page. For example, a count of 4 shows the
            // "other" page twice.
            default:
                return new InviteOtherFragment();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
