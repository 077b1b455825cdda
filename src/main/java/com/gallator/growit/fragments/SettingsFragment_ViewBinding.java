package com.gallator.growit.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

/**
 * Binds click methods only. The fragment gets no view fields, so unbind() clears listeners and
 * nothing on the fragment.
 */
public final class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;
    private View view7f0a00a3;
    private View view7f0a0203;
    private View view7f0a0206;
    private View view7f0a021f;
    private View view7f0a01c0;

    public SettingsFragment_ViewBinding(final SettingsFragment settingsFragment, View source) {
        this.target = settingsFragment;

        // The quoted name and the call below must match the fragment's method exactly, suffix
        // included. Renaming the method means changing both.
        View clickable = Utils.findRequiredView(source, R.id.button_settings_logout, "method 'onLogOut$app_release'");
        this.view7f0a00a3 = clickable;
        // Debounced, so a rapid second tap on log out within the same main-thread turn is dropped.
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onLogOut$app_release();
            }
        });
        (view7f0a0203 = Utils.findRequiredView(source, R.id.image_view_indoor, "method 'onIndoorClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onIndoorClicked$app_release();
            }
        });
        (view7f0a0206 = Utils.findRequiredView(source, R.id.image_view_patio, "method 'onPatioClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onPatioClicked$app_release();
            }
        });
        (view7f0a021f = Utils.findRequiredView(source, R.id.image_view_yard, "method 'onYardClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onYardClicked$app_release();
            }
        });
        (view7f0a01c0 = Utils.findRequiredView(source, R.id.garden_type_save_button, "method 'onSaveClicked$app_release'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingsFragment.onSaveClicked$app_release();
            }
        });
    }

    /**
     * The target check comes first, so a second call throws before any view is touched.
     */
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the listeners, so a failure below still leaves the binding marked as
        // cleared.
        this.target = null;
        this.view7f0a00a3.setOnClickListener(null);
        this.view7f0a00a3 = null;
        this.view7f0a0203.setOnClickListener(null);
        this.view7f0a0203 = null;
        this.view7f0a0206.setOnClickListener(null);
        this.view7f0a0206 = null;
        this.view7f0a021f.setOnClickListener(null);
        this.view7f0a021f = null;
        this.view7f0a01c0.setOnClickListener(null);
        this.view7f0a01c0 = null;
    }
}
