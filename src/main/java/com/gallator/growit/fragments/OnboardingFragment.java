/*
 * Shows one page of the onboarding flow, chosen by a step number passed in the fragment arguments.
 * newInstance stores the step, and onCreateView inflates and binds the layout and reads the step
 * back. setupUI then fills the title, description and image and reveals the matching icon. Steps 0
 * to 3 each have their own content.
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

import com.gallator.growit.R;

public class OnboardingFragment extends BaseSessionFragment {

    /**
     * Arguments key for the step; onCreateView reads it back with 0 as the default.
     */
    public static final String ARG_ONBOARDING_STEP = "onboarding_step";

    @BindView(R.id.image_view_onboarding) ImageView mImageView;
    @BindView(R.id.text_view_onboarding_title) TextView mTitleTextView;
    @BindView(R.id.text_view_onboarding_description) TextView mContentTextView;
    @BindView(R.id.image_view_add_icon) ImageView mAddIcon;
    @BindView(R.id.image_view_filter_icon) ImageView mFilterIcon;
    @BindView(R.id.image_view_helpid_icon) ImageView mHelpidIcon;
    @BindView(R.id.image_view_qa_icon) ImageView mQAIcon;

    /**
     * Set only from the arguments in onCreateView, just before setupUI reads it.
     */
    private int mStep;

    /**
     * The step goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, unlike a plain field.
     */
    public static OnboardingFragment newInstance(int step) {
        Bundle args = new Bundle();
        args.putInt(ARG_ONBOARDING_STEP, step);

        OnboardingFragment fragment = new OnboardingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setup UI.
     */
    private void setupUI() {
        // Each case sets all three content views and makes one of the four icons visible; for
        // example, step 2 shows the helpid texts and image plus mHelpidIcon. Any other value
        // matches no case, so the views keep whatever the layout defines.
        switch (mStep) {

            case 0:
                mTitleTextView.setText(getString(R.string.onboarding_add_title));
                mContentTextView.setText(getString(R.string.onboarding_add_description));
                mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.onboarding_add));
                mAddIcon.setVisibility(View.VISIBLE);
                break;

            case 1:
                mTitleTextView.setText(getString(R.string.onboarding_filter_title));
                mContentTextView.setText(getString(R.string.onboarding_filter_description));
                mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.onboarding_filter));
                mFilterIcon.setVisibility(View.VISIBLE);
                break;

            case 2:
                mTitleTextView.setText(getString(R.string.onboarding_helpid_title));
                mContentTextView.setText(getString(R.string.onboarding_helpid_description));
                mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.onboarding_helpid));
                mHelpidIcon.setVisibility(View.VISIBLE);
                break;

            case 3:
                mTitleTextView.setText(getString(R.string.onboarding_qa_title));
                mContentTextView.setText(getString(R.string.onboarding_qa_description));
                mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.onboarding_qa));
                mQAIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    // ==============================
    //
    // Lifecycle
    //
    // ==============================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
        ButterKnife.bind(this, view);

        // Without arguments setupUI is skipped, leaving the layout's default content.
        if (getArguments() != null) {
            // A missing key also falls back to step 0.
            mStep = getArguments().getInt(ARG_ONBOARDING_STEP, 0);
            setupUI();
        }

        return view;
    }
}
