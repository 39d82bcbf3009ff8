package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

public class DisplayUtils {
    private static final int DARK_FOREGROUND = Color.parseColor("#2a3538");

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The text and icon colour that reads on the background colour: dark on a light one, white on
     * a dark one or on none (null).
     */
    public static int calcForgroundColor(String colour) {
        if (colour == null) {
            return Color.WHITE;
        }
        int background = Color.parseColor(colour);
        int brightness = (Color.red(background) * 299 + Color.green(background) * 587
                + Color.blue(background) * 114) / 1000;
        return brightness >= 128 ? DARK_FOREGROUND : Color.WHITE;
    }
}
