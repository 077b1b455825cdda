/*
 * Supplies the question home screen's pages. Position 0 is the topic grid, positions 1 and 2 are
 * question lists created with true and false, and any later position gets a plain
 * BaseSessionFragment. The page count comes from the constructor, so it decides how many of these
 * positions appear.
 */
package com.gallator.growit.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallator.growit.fragments.BaseSessionFragment;
import com.gallator.growit.qa.QuestionListFragment;
import com.gallator.growit.qa.QuestionTopicsFragment;

public class QuestionHomePagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public QuestionHomePagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return  new QuestionTopicsFragment();
            case 1:
                return QuestionListFragment.newInstance(true);
            case 2:
                return QuestionListFragment.newInstance(false);
            default:
                return new BaseSessionFragment();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
