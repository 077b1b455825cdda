/*
 * Overwrites a player configuration's caption styling with the user's system-wide captioning
 * preferences when captions are turned on. applyUserStyle fetches or creates the CaptionsConfig
 * and wipes its style fields. It then copies the foreground, background and window colours as hex
 * strings with opacity percentages, maps the edge type to a named style and scales a base font
 * size of 14. From Lollipop on, only the properties the user style reports as set are copied,
 * while older devices copy the colours unconditionally. The passed config is changed in place and
 * returned.
 */
package com.longtailvideo.jwplayer.f;

import android.os.Build;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.configuration.CaptionsConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.utils.ColorUtils;

public final class CaptionStyleApplier {

    private CaptioningManager captioningManager;

    public CaptionStyleApplier(CaptioningManager captioningManager) {

        this.captioningManager = captioningManager;
    }

    /**
     * The alpha byte is scaled to 0-100 with integer truncation: alpha 0x80 (128) gives 12800 /
     * 255 = 50, and full alpha gives 100.
     */
    private static int opacityPercent(int colour) {
        int alphaBits = (colour >>> 24) & 0xFF; // unsigned shift so the alpha byte is not sign-extended
        return alphaBits * 100 / 255;

    }

    /**
     * Nulling every style field first means a property the user left unset does not keep a value
     * from the incoming config.
     */
    private static void clearStyle(CaptionsConfig style) {
        style.setEdgeStyle(null);
        style.setBackgroundColor(null);
        style.setBackgroundOpacity(null);
        style.setWindowColor(null);
        style.setWindowOpacity(null);
        style.setColor(null);
        style.setFontSize(null);
        style.setFontOpacity(null);
    }


    public final PlayerConfig applyUserStyle(PlayerConfig pluginConfig) {
        // CaptioningManager exists only from KitKat on. Below that, or with captions turned off,
        // the config is returned untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !captioningManager.isEnabled())
            return pluginConfig;

        CaptionsConfig allStyleSet;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The CaptionsConfig is created and attached when missing, so the setters below always
            // have a target.
            allStyleSet = pluginConfig.getCaptionsConfig();
            if (allStyleSet == null) {
                allStyleSet = new CaptionsConfig.Builder().build();
                pluginConfig.setCaptionsConfig(allStyleSet);
            }

            clearStyle(allStyleSet);

            CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();
            allStyleSet.setColor(ColorUtils.toHexColor(style.foregroundColor));
            allStyleSet.setFontOpacity(opacityPercent(style.foregroundColor));
            allStyleSet.setBackgroundColor(ColorUtils.toHexColor(style.backgroundColor));
            allStyleSet.setBackgroundOpacity(opacityPercent(style.backgroundColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                allStyleSet.setWindowColor(ColorUtils.toHexColor(style.windowColor));
                allStyleSet.setWindowOpacity(opacityPercent(style.windowColor));
            }

            // Edge types with no case here leave the edge style null from the earlier clear.
            switch (style.edgeType) {
                case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                    allStyleSet.setEdgeStyle("uniform");
                    break;
                case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                    allStyleSet.setEdgeStyle("dropshadow");
                    break;
                case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                    allStyleSet.setEdgeStyle("none");
                    break;
            }
        }
        else {
            allStyleSet = pluginConfig.getCaptionsConfig();
            if (allStyleSet == null) {
                allStyleSet = new CaptionsConfig.Builder().build();
                pluginConfig.setCaptionsConfig(allStyleSet);
            }

            clearStyle(allStyleSet);

            CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();

            // Each property is copied only if the user style reports it as set, so unset
            // properties stay null after the clear.
            if (style.hasForegroundColor()) {
                allStyleSet.setColor(ColorUtils.toHexColor(style.foregroundColor));
                allStyleSet.setFontOpacity(opacityPercent(style.foregroundColor));
            }
            if (style.hasBackgroundColor()) {
                allStyleSet.setBackgroundColor(ColorUtils.toHexColor(style.backgroundColor));
                allStyleSet.setBackgroundOpacity(opacityPercent(style.backgroundColor));
            }

            if (style.hasEdgeType()) {
                switch (style.edgeType) {
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                        allStyleSet.setEdgeStyle("uniform");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                        allStyleSet.setEdgeStyle("dropshadow");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                        allStyleSet.setEdgeStyle("raised");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                        allStyleSet.setEdgeStyle("depressed");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                        allStyleSet.setEdgeStyle("none");
                        break;
                }
            }

            if (style.hasWindowColor()) {
                allStyleSet.setWindowColor(ColorUtils.toHexColor(style.windowColor));
                allStyleSet.setWindowOpacity(opacityPercent(style.windowColor));
            }

        }

        // The base size of 14 is multiplied by the user's font scale and truncated: a scale of 1.5
        // gives 21, and 0.75 gives 10.
        allStyleSet.setFontSize((int) (captioningManager.getFontScale() * 14));
        return pluginConfig;
    }
}
