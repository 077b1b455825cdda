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

/**
 * Hosts three tabs (topics, my questions, following) over a pager whose adapter is sized from the
 * tab count.
 */
public class QuestionPagerFragment extends BaseSessionFragment {

    @BindView
    TabLayout mQuestionHomeTabLayout;

    @BindView
    ViewPager mQuestionHomeViewPager;

    private Context mContext;

    /**
     * The context is kept for the colour lookups in onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question_pager, container, false);
        ButterKnife.b(QuestionPagerFragment.this, view);

        // Tabs are built in this order, giving positions 0 topics, 1 my questions and 2 following.
        // The analytics switch and the initial page rely on these positions.
        TabLayout.Tab tab = mQuestionHomeTabLayout.x();
        tab.q(getString(R.string.question_tab_topics));
        mQuestionHomeTabLayout.d(tab);

        tab = mQuestionHomeTabLayout.x();
        tab.q(getString(R.string.question_tab_my_questions));
        mQuestionHomeTabLayout.d(tab);

        tab = mQuestionHomeTabLayout.x();
        tab.q(getString(R.string.question_tab_following));
        mQuestionHomeTabLayout.d(tab);

        mQuestionHomeTabLayout.I(ContextCompat.d(mContext, R.color.muddy_green),
                ContextCompat.d(mContext, R.color.growit_lipstick_two));
        mQuestionHomeTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mQuestionHomeTabLayout.setSelectedTabIndicatorColor(ContextCompat.d(mContext, R.color.growit_lipstick_two));


        // The page count comes from the tab count, so pages and tabs stay one-to-one.
        final QuestionHomePagerAdapter questionHomePagerAdapter = new QuestionHomePagerAdapter(getChildFragmentManager(),
                mQuestionHomeTabLayout.getTabCount());
        mQuestionHomeViewPager.setAdapter(questionHomePagerAdapter);
        // Swiping the pager keeps the selected tab in step.
        mQuestionHomeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mQuestionHomeTabLayout));

        // Selecting a tab moves the pager and logs one analytics event for each of the three known
        // positions. Any other position logs nothing.
        mQuestionHomeTabLayout.c(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mQuestionHomeViewPager.setCurrentItem(tab.f());
                switch (tab.f()) {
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
            // Opens on position 1, the "my questions" tab.
            mQuestionHomeViewPager.setCurrentItem(1);
        }
        return view;
    }
}
