package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Sizes are given in units of a 1280-unit-high design and scaled to the panel's height.
 */
public class ScreenController {
    /** Names of the extras that carry the panel size in EDIT. */
    public static final String widthKey = "panelWidth";
    public static final String heightKey = "panelHeight";

    /** Set before any init, since in EDIT the host may open a screen before the splash has run. */
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static void init(Activity activity) {
        screenHeight = DisplayUtils.getScreenHeight(activity);
    }

    public static float getPanelHeightInRelation(int panelHeight, float units) {
        return units * panelHeight / 1280f;
    }
}
