/*
 * Binds five views in a SettingsFragment's layout to click handlers and releases them on unbind.
 * None of the views is stored on the fragment. Instead, this binding keeps each one so unbind can
 * detach its debouncing listener. The handler names ending in $app_release are called as they
 * stand.
 */
package com.gallator.growit.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public final class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it only as the already-cleared flag.
     */
    private SettingsFragment target;
    private View viewLogout;
    private View viewIndoor;
    private View viewPatio;
    private View viewYard;
    private View viewSaveButton;

    /**
     * Each id is required, so a layout missing any of the five throws IllegalStateException naming
     * the handler method from the description string. Each listener captures settingsFragment,
     * which is why unbind must detach them.
     */
    public SettingsFragment_ViewBinding(final SettingsFragment settingsFragment, View source) {
        this.target = settingsFragment;

        View clickable = Utils.findRequiredView(source, R.id.button_settings_logout, "method 'onLogOut$app_release'");
        this.viewLogout = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onLogOut$app_release();
            }
        });
        (viewIndoor = Utils.findRequiredView(source, R.id.image_view_indoor, "method 'onIndoorClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onIndoorClicked$app_release();
            }
        });
        (viewPatio = Utils.findRequiredView(source, R.id.image_view_patio, "method 'onPatioClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onPatioClicked$app_release();
            }
        });
        (viewYard = Utils.findRequiredView(source, R.id.image_view_yard, "method 'onYardClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onYardClicked$app_release();
            }
        });
        (viewSaveButton = Utils.findRequiredView(source, R.id.garden_type_save_button, "method 'onSaveClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onSaveClicked$app_release();
            }
        });
    }

    /**
     * A second call throws because target is cleared first. After that, all five listeners are
     * removed so the views stop referencing the fragment they captured.
     */
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.viewLogout.setOnClickListener(null);
        this.viewLogout = null;
        this.viewIndoor.setOnClickListener(null);
        this.viewIndoor = null;
        this.viewPatio.setOnClickListener(null);
        this.viewPatio = null;
        this.viewYard.setOnClickListener(null);
        this.viewYard = null;
        this.viewSaveButton.setOnClickListener(null);
        this.viewSaveButton = null;
    }
}
