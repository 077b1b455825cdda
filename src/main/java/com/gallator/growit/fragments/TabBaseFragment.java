/*
 * Base for fragments that show child fragments as pages of a ViewPager with an optional tab strip.
 * Subclasses supply the layout, page count, tab titles and the fragment for each index.
 * onCreateView inflates the layout, finds the pager, attaches a lazily built adapter and links the
 * tabs. The adapter routes count, item and title queries back to those abstract methods and
 * remeasures the wrapped-content pager when the shown page changes. Page-change callbacks reach
 * this fragment as empty methods for subclasses to override.
 */
package com.gallator.growit.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.gallator.growit.R;
import com.gallator.growit.adapters.SmartViewPagerAdapter;
import com.gallator.growit.views.CustomWrappedContentViewPager;
import com.gallator.growit.views.PagerSlidingTabStrip;

/**
 * T is the page fragment type; getFragmentAt casts to it without a check.
 */
public abstract class TabBaseFragment<T extends Fragment> extends BaseSessionFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = TabBaseFragment.class.getSimpleName();
    protected SmartViewPagerAdapter adapter;
    protected PagerSlidingTabStrip tabs;
    protected ViewPager viewPager;

    /**
     * Above JELLY_BEAN the pages live in the child fragment manager and follow this fragment's
     * lifecycle. Otherwise the outer manager holds them.
     */
    private FragmentManager getFragmentManagerForViewPager() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            return this.getChildFragmentManager();
        }

        return this.getFragmentManager();
    }

    /**
     * The adapter is built once and reused. A view recreated later gets the same adapter, along
     * with its fragment manager and tracked position.
     */
    private void initAdapter() {
        if (this.adapter != null) {
            return;
        }

        this.adapter = new SmartViewPagerAdapter(getFragmentManagerForViewPager()) {
            // -1 matches no real page, so the first setPrimaryItem call always measures.
            private int currentPosition = -1;
            // The pager last measured. A recreated view brings a new pager that needs a measure.
            private ViewGroup currentContainer;
            public int getCount() {
                return TabBaseFragment.this.getTotalPages();
            }
            public Fragment getItem(int i) {
                return TabBaseFragment.this.createFragmentForIndex(i);
            }
            public CharSequence getPageTitle(int i) {
                return TabBaseFragment.this.getTabTitle(i);
            }
            // The pager calls this often. The pager is remeasured only when the primary position
            // or the pager itself changes.
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);

                if (position != this.currentPosition || container != this.currentContainer) {
                    Fragment fragment = (Fragment) object;
                    // The layout's pager must be a CustomWrappedContentViewPager, or this cast
                    // throws ClassCastException.
                    CustomWrappedContentViewPager pager = (CustomWrappedContentViewPager) container;
                    // The tracked position and pager are updated only after a measure, so a page
                    // whose view does not exist yet is retried on the next call. Example: on a
                    // swipe from page 0 to 1, the first call for page 1 measures, and later calls
                    // for page 1 on the same pager do nothing.
                    if (fragment != null && fragment.getView() != null) {
                        this.currentPosition = position;
                        this.currentContainer = container;
                        pager.measureCurrentView(fragment.getView());
                    }
                }
            }

        };
    }

    protected abstract T createFragmentForIndex(int index);

    /**
     * Requires onCreateView to have found a pager; viewPager is null before that, or when the
     * layout has none.
     */
    protected T getCurrentFragment() {
        return getFragmentAt(this.viewPager.getCurrentItem());
    }

    /**
     * Any exception from the lookup is logged and turned into null, so callers must handle a null
     * page.
     */
    protected T getFragmentAt(int index) {
        try {
            return (T) this.adapter.getRegisteredFragment(index);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    protected abstract int getLayoutResource();
    protected abstract CharSequence getTabTitle(int i);
    protected abstract int getTotalPages();

    /**
     * Paging needs R.id.viewpager in the subclass layout. Without it, the view is returned with no
     * adapter and no tabs. The tab strip is optional and is linked only after the adapter is set.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(this.getLayoutResource(), container, false);
        this.viewPager = v.findViewById(R.id.viewpager);
        if (this.viewPager == null) {
            Log.w(TAG, "No ViewPager found in layout.");
            return v;
        }
        this.initAdapter();
        this.viewPager.setAdapter(this.adapter);
        this.tabs = v.findViewById(R.id.tabs);
        if (this.tabs == null) {
            Log.w(TAG, "No PagerSlidingTabStrip found in layout.");
            return v;
        }
        this.tabs.setViewPager(this.viewPager);
        // This fragment becomes the listener; the three empty callbacks below do nothing unless a
        // subclass overrides them.
        this.tabs.setOnPageChangeListener(this);
        return v;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float v, int j) {
    }

    public void onPageSelected(int i) {
    }
}
