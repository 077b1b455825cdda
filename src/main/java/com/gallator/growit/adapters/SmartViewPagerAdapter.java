/*
 * An abstract FragmentPagerAdapter that remembers the fragment live at each position, so
 * getRegisteredFragment can return it. instantiateItem records the fragment and destroyItem
 * forgets it. A position with no live fragment returns null. Subclasses still supply getItem and
 * getCount.
 */
package com.gallator.growit.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class SmartViewPagerAdapter extends FragmentPagerAdapter{

    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SmartViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call may hand back a fragment the FragmentManager already holds instead of a
        // new one from getItem, and registering here captures either case.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);

        return fragment;
    }

}
