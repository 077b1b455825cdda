/*
 * Shows a themed Material dialog whose single OK button only dismisses it. A null title or message
 * is replaced by a default string resource.
 */
package com.gallator.growit.utility;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.gallator.growit.R;

public class AlertBuilder {

    public static void showAlert(Context pContext, String pTitle, String pMessage) {
        new MaterialAlertDialogBuilder(pContext, R.style.DialogTheme)
                .setPositiveButton(R.string.ok, null)
                .setTitle(pTitle != null ? pTitle : pContext.getString(R.string.alert_default_title))
                .setMessage(pMessage != null ? pMessage : pContext.getString(R.string.alert_default_text))
                .show();
    }

}
