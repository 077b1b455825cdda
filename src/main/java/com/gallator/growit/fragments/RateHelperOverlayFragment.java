/*
 * Shows a helper overlay over the rate page, and its dismiss button calls back to whatever
 * listener the host has set. Taps on the overlay's root are taken by an empty handler.
 */
package com.gallator.growit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallator.growit.R;

/**
 * A fragment containing a helper overlay view for the Rate page.
 */
public class RateHelperOverlayFragment extends BaseSessionFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_helper_overlay, container, false);
        // Binds the dismiss and root views to the two @OnClick methods below.
        ButterKnife.bind(this, view);

        return view;
    }

    private OverlayListener mOverlayListener;

    interface OverlayListener {
        void dismissOverlay();
    }

    @OnClick(R.id.dismiss_button)
    public void onDismissButtonClick(){
        // With no listener set, the tap is ignored.
        if (mOverlayListener != null) {
            mOverlayListener.dismissOverlay();
        }
    }

    // Clicks on the overlay background do nothing.
    @OnClick(R.id.overlay_root_view)
    public void onViewClick() {
    }

    /**
     * Must be called by the host for dismissal to have any effect.
     */
    public void setOverlayListener(OverlayListener listener) {
        mOverlayListener = listener;
    }
}
