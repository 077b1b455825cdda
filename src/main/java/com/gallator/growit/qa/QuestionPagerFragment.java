/*
 * Builds the question home screen: three tabs above a ViewPager whose pages come from
 * QuestionHomePagerAdapter. Tapping a tab moves the pager and logs an analytics event for that
 * tab. Swiping the pager moves the tab selection through TabLayoutOnPageChangeListener, so the two
 * stay in step. The screen opens on the second tab.
 */
package com.gallator.growit.qa;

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
import com.gallator.growit.adapters.QuestionHomePagerAdapter;
import com.gallator.growit.fragments.BaseSessionFragment;

public class QuestionPagerFragment extends BaseSessionFragment {

    @BindView(R.id.tab_layout_question_pager)
    TabLayout mQuestionHomeTabLayout;

    @BindView(R.id.view_pager_question)
    ViewPager mQuestionHomeViewPager;

    /**
     * Kept from onAttach, which runs before onCreateView, so the tab colors can be resolved there.
     */
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question_pager, container, false);
        ButterKnife.bind(QuestionPagerFragment.this, view);

        // The order in which tabs are added sets positions 0, 1 and 2, which the switch below and
        // the adapter's page count rely on.
        TabLayout.Tab tab = mQuestionHomeTabLayout.newTab();
        tab.setText(getString(R.string.question_tab_topics));
        mQuestionHomeTabLayout.addTab(tab);

        tab = mQuestionHomeTabLayout.newTab();
        tab.setText(getString(R.string.question_tab_my_questions));
        mQuestionHomeTabLayout.addTab(tab);

        tab = mQuestionHomeTabLayout.newTab();
        tab.setText(getString(R.string.question_tab_following));
        mQuestionHomeTabLayout.addTab(tab);

        // The first color is for unselected tab text and the second for the selected one; the
        // indicator uses the selected color.
        mQuestionHomeTabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.muddy_green),
                ContextCompat.getColor(mContext, R.color.growit_lipstick_two));
        mQuestionHomeTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mQuestionHomeTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.growit_lipstick_two));


        // The page count comes from the tab count, which is 3 at this point.
        final QuestionHomePagerAdapter questionHomePagerAdapter = new QuestionHomePagerAdapter(getChildFragmentManager(),
                mQuestionHomeTabLayout.getTabCount());
        mQuestionHomeViewPager.setAdapter(questionHomePagerAdapter);
        mQuestionHomeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mQuestionHomeTabLayout));

        mQuestionHomeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mQuestionHomeViewPager.setCurrentItem(tab.getPosition());
                // Position 2 is the last case and simply falls out of the switch; any other
                // position returns without logging.
                switch (tab.getPosition()) {
                    default:
                        return;
                    case 0:
                        Analytics.Companion.logEvent(getString(R.string.localytics_question_topic_topics), null);
                        return;
                    case 1:
                        Analytics.Companion.logEvent(getString(R.string.localytics_question_topic_my_questions), null);
                        return;
                    case 2:
                        Analytics.Companion.logEvent(getString(R.string.localytics_question_topic_following), null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (mQuestionHomeViewPager != null) {
            // Starts on position 1, the second tab, after both listeners are in place.
            mQuestionHomeViewPager.setCurrentItem(1);
        }
        return view;
    }
}
