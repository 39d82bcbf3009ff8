/*
 * Fills two static sans-serif typefaces, regular and bold, that screens read after calling
 * loadFont; until that call both are null.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.graphics.Typeface;

public class LoadFonts {
    public static Typeface sansReg;
    public static Typeface sansBold;

    public static void loadFont(Context context) {
        sansReg = Typeface.create("sans-serif", Typeface.NORMAL);
        sansBold = Typeface.create("sans-serif", Typeface.BOLD);
    }
}
