/*
 * Hosts the tabbed home feed. A ViewPager is filled by HomePagerAdapter with child fragments and
 * linked to a TabLayout. Each tab selection is written into an activity-scoped FilterViewModel and
 * logged as an analytics event. The fragment also takes over the host activity's filter indicator
 * and toolbar location button: it opens LocationActivity for a result and refreshes the button
 * text when a changed preferred location comes back. Results with request 101 are relayed to the
 * child feed whose menu is visible. filterViewModel is set in onCreateView before the tab listener
 * is added, because the listener writes to it.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.Analytics;
import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.LocationActivity;
import com.gallator.growit.adapters.HomePagerAdapter;
import com.gallator.growit.nearbyfeed.FilterViewModel;

public class HomePagerFragment extends Fragment {

    /**
     * Request code for intent that starts the Location activity.
     */
    private static final int REQUEST_CODE_LOCATION = 99;

    /**
     * Filled in by HomePagerFragment_ViewBinding when ButterKnife.bind runs in onCreateView, and
     * set back to null when those bindings are cleared.
     */
    @BindView(R.id.home_tab_layout) TabLayout mTabLayout;
    @BindView(R.id.view_pager) ViewPager mViewPager;

    // view model from activity lifecycle scope
    private FilterViewModel filterViewModel;

    /**
     * Set in onAttach, which runs before onCreateView, and used to build the location intent when
     * the toolbar button is clicked.
     */
    private Context mContext;

    /**
     * Belongs to the host activity's layout rather than this fragment's view, and is assigned only
     * when onCreateView finds an attached activity.
     */
    private TextView toolbarLocationButton;
    /**
     * Listens for tab selection changes.
     *
     * Stores the selected tab in the view model and logs an analytics event
     * for the selected feed.
     */
    private TabLayout.OnTabSelectedListener mOnSelectedTabListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // unused
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // unused
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The position is stored even when it falls outside 0 to 4; such positions only skip
            // the analytics event below.
            filterViewModel.setSelectedTab(tab.getPosition());

            int localyticsTabEvent;
            // Maps the position to a string resource naming the event. For example, selecting the
            // third tab gives position 2, so the projects-feed event name is logged.
            switch (tab.getPosition()) {
                case 0:
                    localyticsTabEvent = R.string.localytics_explore_all_feed;
                    break;
                case 1:
                    localyticsTabEvent = R.string.localytics_explore_plants_feed;
                    break;
                case 2:
                    localyticsTabEvent = R.string.localytics_explore_projects_feed;
                    break;
                case 3:
                    localyticsTabEvent = R.string.localytics_explore_qa_feed;
                    break;
                case 4:
                    localyticsTabEvent = R.string.localytics_explore_shops_feed;
                    break;
                // Any other position has no event name, so the method returns without logging.
                default:
                    return;
            }
            Analytics.Companion.logEvent(getString(localyticsTabEvent), null);
        }
    };

    public HomePagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful LocationActivity result whose intent reports a changed preferred
        // location refreshes the toolbar text; cancelled or unrelated results leave the text as it
        // was.
        if (resultCode == Activity.RESULT_OK &&
            requestCode == REQUEST_CODE_LOCATION &&
            data != null &&
            LocationActivity.Companion.wasPreferredLocationUpdated(data)) {

            toolbarLocationButton.setText(LocationPreferences.getDisplayTextForDefaultLocation());
        }
        // A card's detail (request 101, passed on by the activity) answers the feed shown.
        for (Fragment feed : getChildFragmentManager().getFragments()) {
            // The loop runs for every result but forwards only request 101, so the location result
            // is not passed on. Children whose menu is not visible are skipped.
            if (requestCode == 101 && feed.isMenuVisible()) feed.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps the context the fragment is attached to.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host does not route menu callbacks to this fragment's overrides.
        setHasOptionsMenu(true);
    }

    /**
     * Adds no items of its own and only defers to the default behaviour.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_pager, container, false);
        ButterKnife.bind(this,view);

        // Scoping to the activity means any fragment of the same activity that asks for
        // FilterViewModel gets this instance. It must be assigned before the tab listener is
        // registered below.
        filterViewModel = ViewModelProviders.of(getActivity()).get(FilterViewModel.class);
        // Pages go through the child fragment manager, which is where onActivityResult later finds
        // them.
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(homePagerAdapter);

        // link tab names to view pager
        mTabLayout.setupWithViewPager(mViewPager);

        // listen for tab changes
        mTabLayout.addOnTabSelectedListener(mOnSelectedTabListener);
        // The indicator and location button are looked up in the activity's layout, so they are
        // touched only while an activity is attached. The button text starts from the stored
        // default location and is refreshed in onActivityResult.
        if (getActivity() != null) {
            getActivity().findViewById(R.id.filter_indicator).setVisibility(View.VISIBLE);

            toolbarLocationButton = getActivity().findViewById(R.id.toolbarLocationButton);
            toolbarLocationButton.setVisibility(View.VISIBLE);
            toolbarLocationButton.setText(LocationPreferences.getDisplayTextForDefaultLocation());
            toolbarLocationButton.setOnClickListener(view1 -> {
                // The request code ties the reply to the check in onActivityResult.
                startActivityForResult(LocationActivity.Companion.newIntent(mContext, false, "nearby_feed"),
                            REQUEST_CODE_LOCATION);
            });
        }
        return view;
    }

    /**
     * Adds no handling of its own and returns whatever the default returns.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
