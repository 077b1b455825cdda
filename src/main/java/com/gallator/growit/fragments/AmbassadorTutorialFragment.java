/*
 * Shows one step of a three-step tutorial. The factory stores the step index in the fragment
 * arguments. onCreateView inflates the layout, binds the views through ButterKnife, reads the step
 * and fills the title, description and image, logging one analytics event per step. The action
 * view logs an event and asks a hosting SessionActivity to open the invite pager. The view binding
 * is released again in onDestroyView.
 */
package com.gallator.growit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gallator.growit.Analytics;
import com.gallator.growit.R;
import com.gallator.growit.activities.SessionActivity;

public class AmbassadorTutorialFragment extends BaseSessionFragment {

    public static final String ARG_AMBASSADOR_STEP = "ambassador_step";

    private int mStep;
    private Unbinder mUnbinder;

    @BindView(R.id.text_view_ambassador_description)
    TextView mContentTextView;
    @BindView(R.id.image_view_ambassador)
    ImageView mImageView;
    @BindView(R.id.text_view_ambassador_title)
    TextView mTitleTextView;

    /**
     * The step travels in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment through its empty constructor.
     */
    public static AmbassadorTutorialFragment newInstance(int ambassadorStep) {
        final Bundle bundle = new Bundle();
        bundle.putInt(ARG_AMBASSADOR_STEP, ambassadorStep);
        final AmbassadorTutorialFragment ambassadorTutorialFragment = new AmbassadorTutorialFragment();
        ambassadorTutorialFragment.setArguments(bundle);
        return ambassadorTutorialFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_ambassador_tutorial, container, false);
        // Binding has to come before setupUI, because setupUI writes into the bound title,
        // description and image fields.
        mUnbinder = ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            // A missing key falls back to step 0. With no arguments at all, the views keep their
            // layout defaults and no step event is logged.
            mStep = getArguments().getInt(ARG_AMBASSADOR_STEP, 0);
            setupUI();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is nulled after use because a second unbind on the same binding throws
        // IllegalStateException.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @OnClick(R.id.text_view_ambassador_action)
    void onActionClicked() {
        // When the host is any other activity, the click does nothing, not even the analytics
        // event.
        if (getActivity() instanceof SessionActivity) {
            Analytics.Companion.logEvent(getString(R.string.localytics_ambassador_learn_start_invite), null);
            ((SessionActivity) getActivity()).performDisplayInvitePager();
        }
    }

    private void setupUI() {
        // Only steps 0, 1 and 2 are handled. For example, step 3 matches no case, leaves the
        // layout text and image untouched and logs nothing.
        switch (mStep) {
            case 0:
                Analytics.Companion.logEvent(getString(R.string.localytics_ambassador_learn_one), null);
                mTitleTextView.setText(getString(R.string.ambassador_step_one_title));
                mContentTextView.setText(getString(R.string.ambassador_step_one_description));
                mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ambassador_step_one));
                break;
            case 1:
                Analytics.Companion.logEvent(getString(R.string.localytics_ambassador_learn_two), null);
                mTitleTextView.setText(getString(R.string.ambassador_step_two_title));
                mContentTextView.setText(getString(R.string.ambassador_step_two_description));
                mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ambassador_step_two));
                break;
            case 2:
                Analytics.Companion.logEvent(getString(R.string.localytics_ambassador_learn_three), null);
                mTitleTextView.setText(getString(R.string.ambassador_step_three_title));
                mContentTextView.setText(getString(R.string.ambassador_step_three_description));
                mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ambassador_step_three));
                break;
        }
    }
}
