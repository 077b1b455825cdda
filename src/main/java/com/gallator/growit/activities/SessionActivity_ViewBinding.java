/*
 * Looks up SessionActivity's views in a source view, stores them in the activity's fields and
 * wires five click targets to its handler methods. The collapsing toolbar, app bar and tab layout
 * may be absent from the layout; every other lookup must succeed. unbind clears the fields and
 * detaches the listeners, and can be called once per binding.
 */
package com.gallator.growit.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;
import com.gallator.growit.views.SwipeViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds SessionActivity's toolbar, tab bar, pager, "+" menu and onboarding views, and its click
 * handlers. unbind clears them.
 */
public class SessionActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private SessionActivity target;

    /**
     * Each clickable view is kept here so unbind can remove its listener even after the activity's
     * own field is cleared.
     */
    private View viewSearchButton;

    private View viewMenuMask;

    private View viewMenuButtonOff;

    private View viewMenuAnimation;

    private View viewOkButton;

    /**
     * Binds against the whole window, so the activity's content must be set before this is built.
     */
    public SessionActivity_ViewBinding(SessionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SessionActivity_ViewBinding(final SessionActivity target, View source) {
        this.target = target;

        View view;
        // Optional lookups leave the field null when the id is missing; required lookups throw
        // IllegalStateException instead, and the quoted text names the field in that message.
        target.collapsingToolbar = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.search_button, "field 'mSearchButton' and method 'onSearchButtonClicked'");
        target.mSearchButton = Utils.castView(view, R.id.search_button, "field 'mSearchButton'", ImageButton.class);
        viewSearchButton = view;
        // DebouncingOnClickListener drops further clicks on any bound view until the current click
        // has been handled, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchButtonClicked();
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", SwipeViewPager.class);
        target.mTabLayout = Utils.findOptionalViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Kept as a plain View, so no cast is made.
        target.mTopBar = Utils.findRequiredView(source, R.id.toolbar_layout, "field 'mTopBar'");
        target.mMenuAnimationButtonShadow = Utils.findRequiredViewAsType(source, R.id.menu_animation_button_shadow, "field 'mMenuAnimationButtonShadow'", ImageView.class);
        // The menu mask is stored both in the activity and here, because its field stays a plain
        // View.
        view = Utils.findRequiredView(source, R.id.menu_mask_view, "field 'mMenuMaskView' and method 'onMenuMaskClicked'");
        target.mMenuMaskView = view;
        viewMenuMask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuMaskClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_animation_button_off, "field 'mMenuAnimationButtonOff' and method 'onMenuOffButtonClicked'");
        target.mMenuAnimationButtonOff = Utils.castView(view, R.id.menu_animation_button_off, "field 'mMenuAnimationButtonOff'", ImageView.class);
        viewMenuButtonOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuOffButtonClicked();
            }
        });
        target.mMenuAnimationButtonOn = Utils.findRequiredViewAsType(source, R.id.menu_animation_button_on, "field 'mMenuAnimationButtonOn'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.menu_animation_imageview, "field 'mMenuAnimationImageView' and method 'onMenuAnimationViewClicked'");
        target.mMenuAnimationImageView = Utils.castView(view, R.id.menu_animation_imageview, "field 'mMenuAnimationImageView'", ImageView.class);
        viewMenuAnimation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuAnimationViewClicked();
            }
        });
        target.mFourthRadioButton = Utils.findRequiredViewAsType(source, R.id.fourth_onboard_button, "field 'mFourthRadioButton'", RadioButton.class);
        target.mOnboardingRelativeLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_rel, "field 'mOnboardingRelativeLayout'", RelativeLayout.class);
        target.mOnboardingViewPager = Utils.findRequiredViewAsType(source, R.id.onboarding_viewpager, "field 'mOnboardingViewPager'", ViewPager.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.onboarding_radio_group, "field 'mRadioGroup'", RadioGroup.class);
        // The OK button is bound only to its handler and has no activity field.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOnboardingCloseClicked'");
        viewOkButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOnboardingCloseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SessionActivity target = this.target;
        // The second call on the same binding throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the activity's references to the views.
        target.collapsingToolbar = null;
        target.appBarLayout = null;
        target.mSearchButton = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mToolbar = null;
        target.mTopBar = null;
        target.mMenuAnimationButtonShadow = null;
        target.mMenuMaskView = null;
        target.mMenuAnimationButtonOff = null;
        target.mMenuAnimationButtonOn = null;
        target.mMenuAnimationImageView = null;
        target.mFourthRadioButton = null;
        target.mOnboardingRelativeLayout = null;
        target.mOnboardingViewPager = null;
        target.mRadioGroup = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // into the activity.
        viewSearchButton.setOnClickListener(null);
        viewSearchButton = null;
        viewMenuMask.setOnClickListener(null);
        viewMenuMask = null;
        viewMenuButtonOff.setOnClickListener(null);
        viewMenuButtonOff = null;
        viewMenuAnimation.setOnClickListener(null);
        viewMenuAnimation = null;
        viewOkButton.setOnClickListener(null);
        viewOkButton = null;
    }
}
