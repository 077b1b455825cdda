package com.gallator.growit.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallator.growit.fragments.AmbassadorTutorialFragment;
import com.gallator.growit.fragments.OnboardingFragment;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {
    TutorialType mTutorialType;

    /**
     * Chooses both the page count and the fragment class used for each page.
     */
    public enum TutorialType{
        ONBOARDING, AMBASSADOR
    }

    public OnboardingPagerAdapter(FragmentManager mgr, TutorialType tutorialType) {
        super(mgr);
        this.mTutorialType = tutorialType;
    }

    @Override
    public int getCount() {
        // Types other than AMBASSADOR fall through to the four onboarding pages.
        switch (mTutorialType) {
            case AMBASSADOR:
                return 3;
        }

        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        switch (mTutorialType) {
            case AMBASSADOR:
                // The page position is passed to the fragment as its page index.
                return AmbassadorTutorialFragment.newInstance(position);
        }
        return OnboardingFragment.newInstance(position);

    }

    @Override
    public long getItemId(int position) {
        // Pages are kept under their id in the shared FragmentManager: the ambassador pages must
        // not be taken for the onboarding pages at the same positions.
        return mTutorialType.ordinal() * 10L + position;
    }


}
