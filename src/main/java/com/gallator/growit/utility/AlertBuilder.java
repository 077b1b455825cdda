package com.gallator.growit.utility;

import android.content.Context;

import c.b.b.e.r.b_2;

import com.gallator.growit.R;

public class AlertBuilder {

    /**
     * A null title or message is replaced with the app's default alert title or text string.
     */
    public static void showAlert(Context pContext, String pTitle, String pMessage) {
        new b_2(pContext, R.style.DialogTheme)
                .H(R.string.ok, null)
                .r(pTitle != null ? pTitle : pContext.getString(R.string.alert_default_title))
                .D(pMessage != null ? pMessage : pContext.getString(R.string.alert_default_text))
                .s();
    }

}
