/*
 * Supplies the fragments behind four bottom-bar tabs during a session: home, projects, questions
 * and the current user's profile. getItem builds a new fragment for a position each time it is
 * called. The profile fragment is created for the user id that Preferences holds at that moment.
 * Any position outside 0–3 falls back to a home fragment.
 */
package com.gallator.growit.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallator.growit.Preferences;
import com.gallator.growit.fragments.HomePagerFragment;
import com.gallator.growit.fragments.ProfilePagerFragment;
import com.gallator.growit.fragments.ProjectHomePagerFragment;
import com.gallator.growit.qa.QuestionPagerFragment;

/**
 * Subclass of
 * {@link FragmentPagerAdapter} that
 * returns a fragment corresponding to
 * one of the bottom bar items for when the user is in a session.
 *
 */

public class SessionPagerAdapter extends FragmentPagerAdapter {

    private Preferences preferences;

    public SessionPagerAdapter(FragmentManager fm, Preferences preferences) {
        super(fm);
        this.preferences = preferences;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Show 4 total pages.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {

            case 0:
                fragment = new HomePagerFragment();
                break;
            case 1:
                fragment = new ProjectHomePagerFragment();
                break;

            case 2:
                fragment = new QuestionPagerFragment();
                break;
            case 3:
                // The user id is read when the fragment is created, not when the adapter is built.
                fragment = ProfilePagerFragment.Companion.newCurrentUserInstance(preferences.getCurrentUserId());
                break;

            // This is reached only if the pager asks for a position past getCount.
            default:
                fragment = new HomePagerFragment();
                break;
        }
        return fragment;
    }
}
