package com.longtailvideo.jwplayer.f;

import android.os.Build;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.l.a;
import com.longtailvideo.jwplayer.l.e_2;
import com.longtailvideo.jwplayer.t.c_2;

/**
 * Copies the user's system caption settings into the given config's style, replacing whatever
 * values that style held.
 */
public final class CaptionStyleApplier {

    private CaptioningManager captioningManager;

    public CaptionStyleApplier(CaptioningManager captioningManager) {

        this.captioningManager = captioningManager;
    }

    private static int opacityPercent(int colour) {
        int alphaBits = (colour >>> 24) & 0xFF; // unsigned shift so the alpha byte is not sign-extended
        // Maps alpha 0–255 to 0–100 with integer division: 128 gives 50, and 255 gives 100.
        return alphaBits * 100 / 255;

    }

    /**
     * Every field is reset so that a value the user left unset does not keep an earlier setting.
     */
    private static void clearStyle(a style) {
        style.l(null);
        style.i(null);
        style.j(null);
        style.o(null);
        style.p(null);
        style.k(null);
        style.n(null);
        style.m(null);
    }


    /**
     * The config is changed in place, and the same object is returned.
     */
    public final e_2 applyUserStyle(e_2 pluginConfig) {
        // CaptioningManager first appeared in KitKat. Below it, or when captions are off, the
        // config is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !captioningManager.isEnabled())
            return pluginConfig;

        a allStyleSet;
        // The has*() checks only exist from Lollipop on, so on KitKat every available field is
        // copied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            allStyleSet = pluginConfig.d();
            if (allStyleSet == null) {
                allStyleSet = new a.a_2().c();
                pluginConfig.n(allStyleSet);
            }

            clearStyle(allStyleSet);

            CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();
            allStyleSet.k(c_2.b(style.foregroundColor));
            allStyleSet.m(opacityPercent(style.foregroundColor));
            allStyleSet.i(c_2.b(style.backgroundColor));
            allStyleSet.j(opacityPercent(style.backgroundColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                allStyleSet.o(c_2.b(style.windowColor));
                allStyleSet.p(opacityPercent(style.windowColor));
            }

            // Any other edge type leaves the edge field cleared.
            switch (style.edgeType) {
                case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                    allStyleSet.l("uniform");
                    break;
                case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                    allStyleSet.l("dropshadow");
                    break;
                case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                    allStyleSet.l("none");
                    break;
            }
        }
        else {
            allStyleSet = pluginConfig.d();
            if (allStyleSet == null) {
                allStyleSet = new a.a_2().c();
                pluginConfig.n(allStyleSet);
            }

            clearStyle(allStyleSet);

            CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();

            // Only fields the user set are copied. The rest stay cleared.
            if (style.hasForegroundColor()) {
                allStyleSet.k(c_2.b(style.foregroundColor));
                allStyleSet.m(opacityPercent(style.foregroundColor));
            }
            if (style.hasBackgroundColor()) {
                allStyleSet.i(c_2.b(style.backgroundColor));
                allStyleSet.j(opacityPercent(style.backgroundColor));
            }

            if (style.hasEdgeType()) {
                switch (style.edgeType) {
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                        allStyleSet.l("uniform");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                        allStyleSet.l("dropshadow");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                        allStyleSet.l("raised");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                        allStyleSet.l("depressed");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                        allStyleSet.l("none");
                        break;
                }
            }

            if (style.hasWindowColor()) {
                allStyleSet.o(c_2.b(style.windowColor));
                allStyleSet.p(opacityPercent(style.windowColor));
            }

        }

        // This is the font scale times 14, truncated: a scale of 1.3 gives 18.
        allStyleSet.n((int) (captioningManager.getFontScale() * 14));
        return pluginConfig;
    }
}
