/*
 * Shows a three-tab invite screen backed by a ViewPager and, alongside it, fetches the signed-in
 * user's profile to cache it in SessionManager. onCreateView inflates the layout and binds views
 * with ButterKnife. It then starts the profile request, builds the tabs and sizes the
 * InvitePagerAdapter from the tab count. Finally it wires listeners both ways, so a swipe moves
 * the tab indicator and a tab tap moves the pager. The profile request runs asynchronously and
 * does not touch the views, so its place among the setup steps has no effect on the tabs.
 */
package com.gallator.growit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.adapters.InvitePagerAdapter;
import com.gallator.growit.model.GProfile;
import com.gallator.growit.model.GUser;
import com.gallator.growit.utility.SessionManager;

public class InvitePagerFragment extends BaseSessionFragment {

    @BindView(R.id.tab_layout_invite_pager) TabLayout mInviteHomeTabLayout;
    @BindView(R.id.view_pager_invite) ViewPager mInviteHomeViewPager;
    /**
     * Created in onCreateView from the tab count, so it yields one page per tab added there.
     */
    private InvitePagerAdapter mPagerAdapter;

    /**
     * Get user profile.
     */
    private void getUserProfile() {
        // Requests the profile for the session's user id, sends the session token in the
        // User-Token header and parses the body into a GUser; the builder is cast to reach the
        // header and typed-parsing calls.
        LoadBuilder requestBuilder = Ion.with(this);
        requestBuilder.load(Constants.getProfileAPI(SessionManager.getId()));
        ((Builders.Any.B) requestBuilder)
            .setHeader("User-Token", SessionManager.getAuthToken())
            .as(new TypeToken<GUser>() { })
            .setCallback((err, gUser) -> {

                // Failures are dropped silently and the cached profile is left as it was.
                if (err != null) {
                    return;
                }

                GProfile profile = gUser.getProfile();

                // A response without a profile leaves any previously stored profile in place.
                if (profile != null) {
                    SessionManager.setProfile(profile);
                }
            });
    }

    // ============================================================
    //
    // Lifecycle
    //
    // ============================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_pager, container, false);
        // Binding must come before any use of the tab layout or pager fields, which are null until
        // then.
        ButterKnife.bind(this, view);
        setTitle(getString(R.string.ambassador_title));

        // Get the profile.
        getUserProfile();

        // Setup tabs.
        mInviteHomeTabLayout.addTab(mInviteHomeTabLayout.newTab().setText(getString(R.string.ambassador_tab_contacts)));
        mInviteHomeTabLayout.addTab(mInviteHomeTabLayout.newTab().setText(getString(R.string.ambassador_tab_facebook)));
        mInviteHomeTabLayout.addTab(mInviteHomeTabLayout.newTab().setText(getString(R.string.ambassador_tab_other)));

        // The first colour is for unselected tab text and the second for the selected tab,
        // matching the indicator colour set below.
        mInviteHomeTabLayout.setTabTextColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.muddy_green),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.growit_lipstick_two));

        mInviteHomeTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mInviteHomeTabLayout.setSelectedTabIndicatorColor(androidx.core.content.ContextCompat.getColor(getActivity(),
                R.color.growit_lipstick_two));

        // Initialize page adapters.
        mPagerAdapter = new InvitePagerAdapter(getChildFragmentManager(), mInviteHomeTabLayout.getTabCount());
        // The adapter was built with the tab count (three here), so the pager has exactly as many
        // pages as there are tabs.
        mInviteHomeViewPager.setAdapter(mPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching tabs does not rebuild pages.
        mInviteHomeViewPager.setOffscreenPageLimit(2);
        // Swipes update the selected tab; the tab listener added below handles the reverse
        // direction.
        mInviteHomeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mInviteHomeTabLayout));

        // Handle tabs selection.
        mInviteHomeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index maps straight to page index because both come from the same three
                // tabs.
                mInviteHomeViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unused.
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Unused.
            }
        });

        // Show the first tab by default.
        if (mInviteHomeViewPager != null) {
            // Starts on the contacts tab, the first one added.
            mInviteHomeViewPager.setCurrentItem(0);
        }

        return view;
    }
}
