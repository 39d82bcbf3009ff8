package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.ScrollView;

public class ViewUtils {

    /** Gives the scroll bar the screens' line colour, where the system lets it be set (API 29). */
    public static void setScrollbarColor(Context context, ScrollView scrollView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scrollView.setVerticalScrollbarThumbDrawable(new ColorDrawable(Color.parseColor("#b3b5b7")));
        }
    }
}
