/*
 * Builds a two-tab screen, own projects and followed projects, on top of a ViewPager whose pages
 * come from ProjectHomePagerAdapter. onAttach has to run before onCreateView because the stored
 * context supplies the tab colours. Tabs and pager are kept in step in both directions: swiping a
 * page moves the tab indicator through TabLayoutOnPageChangeListener, and tapping a tab moves the
 * pager and logs one analytics event for that tab position.
 */
package com.gallator.growit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.Analytics;
import com.gallator.growit.R;
import com.gallator.growit.adapters.ProjectHomePagerAdapter;

public class ProjectHomePagerFragment extends BaseSessionFragment    {

    @BindView(R.id.tab_layout_project_home) TabLayout mProjectHomeTabLayout;

    @BindView(R.id.view_pager_project_home) ViewPager mProjectHomeViewPager;

    private Context mContext;

    public ProjectHomePagerFragment()
    {
    }

    @Override
    public void onAttach(Context context)   {
        super.onAttach(context);
        // Kept so onCreateView can resolve colours; the fragment lifecycle calls onAttach before
        // onCreateView, so it is set by the time it is read.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_project_home, container, false);

        // Fills both @BindView fields from rootView; every step below uses them, so binding must
        // come before the tab setup.
        ButterKnife.bind(this, rootView);

        // Tab order matters: position 0 is my projects and position 1 is following, which matches
        // the cases in onTabSelected.
        mProjectHomeTabLayout.addTab(mProjectHomeTabLayout.newTab().setText(getString(R.string.project_tab_my_projects)));

        mProjectHomeTabLayout.addTab(mProjectHomeTabLayout.newTab().setText(getString(R.string.project_tab_following)));

        // First colour is for unselected tab text, second for the selected tab, which also matches
        // the indicator colour set below.
        mProjectHomeTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.muddy_green),
                ContextCompat.getColor(mContext, R.color.growit_lipstick_two));
        mProjectHomeTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mProjectHomeTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.growit_lipstick_two));

        // The adapter gets the tab count, here 2, read after both tabs were added, so adding a tab
        // above also changes the page count.
        final ProjectHomePagerAdapter pagerAdapter = new ProjectHomePagerAdapter
                (getChildFragmentManager(), mProjectHomeTabLayout.getTabCount());

        mProjectHomeViewPager.setAdapter(pagerAdapter);

        // Page swipes update the selected tab, which keeps the tab strip in step with the pager.
        mProjectHomeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mProjectHomeTabLayout));

        mProjectHomeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap switches the pager; a position other than 0 or 1 still switches pages but
                // logs no event.
                mProjectHomeViewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        Analytics.Companion.logEvent(getString(R.string.localytics_project_my_projects_tab), null);
                        break;
                    case 1:
                        Analytics.Companion.logEvent(getString(R.string.localytics_project_following_projects_tab), null);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }
}
