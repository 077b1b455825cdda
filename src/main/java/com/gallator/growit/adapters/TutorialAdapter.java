/*
 * Builds one TutorialFragment per tutorial page from three parallel arrays of resource names.
 * getItem picks the image, title and description names at the same index. It passes them as string
 * arguments under the keys tutorialImage, tutorialTitle and tutorialDescription. getCount takes
 * the page count from tutorialImages, so all three arrays must keep the same length.
 */
package com.gallator.growit.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallator.growit.fragments.TutorialFragment;

/**
 * Subclass of
 * {@link FragmentPagerAdapter} that
 * returns a fragment corresponding to
 * one of the 5 tutorial pages.
 *
 */

public class TutorialAdapter extends FragmentPagerAdapter{
    /**
     * These hold resource names, not resource IDs. Entry i of each array belongs to page i.
     */
    private static final String[] tutorialImages = {"wt_explore", "wt_search", "wt_rate", "wt_projects", "wt_growards"};
    private static final String[] tutorialTitles = {"tutorial_title_1",
            "tutorial_title_2",
            "tutorial_title_3",
            "tutorial_title_4",
            "tutorial_title_5"};
    private static final String[] tutorialDescriptions = {"tutorial_text_1",
            "tutorial_text_2",
            "tutorial_text_3",
            "tutorial_text_4",
            "tutorial_text_5"};


    public TutorialAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Show total 5 pages.
        return tutorialImages.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // position is below getCount, so it indexes all three arrays without going out of range.
        args.putString("tutorialImage", tutorialImages[position]);
        args.putString("tutorialTitle", tutorialTitles[position]);
        args.putString("tutorialDescription", tutorialDescriptions[position]);
        fragment.setArguments(args);
        return fragment;
    }
}
