/*
 * Base class for session screens that forwards common requests to the hosting activity. Permission
 * checks, the back button and the fragment manager cast or dereference getActivity() without a
 * check. They therefore need the fragment to be attached, and the first two also need a
 * BaseSessionActivity host. setTitle checks both conditions and quietly does nothing otherwise.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gallator.growit.activities.BaseSessionActivity;

public class BaseSessionFragment extends Fragment {

    public BaseSessionFragment() {
    }

    protected boolean addPhotoPermissionsRequired(BaseSessionActivity.PermissionsCheckState permissionsCheckState) {
        return ((BaseSessionActivity) getActivity()).addPhotoPermissionsRequired(permissionsCheckState);
    }

    protected View getRootView(int layout, ViewGroup root, Boolean attachToRoot) {
        return getActivity().getLayoutInflater().inflate(layout, root, attachToRoot);
    }

    public FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    /**
     * True only while the fragment is attached and not in the middle of being removed.
     */
    public boolean isReady() {
        return isAdded() && !isRemoving();
    }

    protected void setBackButtonEnabled(boolean enabled) {
        ((BaseSessionActivity) getActivity()).setBackButtonEnabled(enabled);
    }

    protected void setTitle(int unstyledText) {
        setTitle(getString(unstyledText));
    }

    /**
     * Null text, a detached fragment or a host that is not a BaseSessionActivity leave the title
     * unchanged without any error.
     */
    protected void setTitle(String unstyledText) {
        if (getActivity() != null && unstyledText != null) {
            if (getActivity() instanceof BaseSessionActivity) {
                ((BaseSessionActivity) getActivity()).setTitle(unstyledText);
            }
        }
    }
}
