/*
 * Checks that calcForgroundColor picks dark text on light colours, white on dark ones and white
 * when given null.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    public void foregroundIsDarkOnLightColoursAndWhiteOnDarkOnesOrNone() {
        int onLight = DisplayUtils.calcForgroundColor("#fff3c4");
        // Dark means the channels sum below 384; black sums to 0.
        assertTrue(Color.red(onLight) + Color.green(onLight) + Color.blue(onLight) < 3 * 128);
        assertEquals(Color.WHITE, DisplayUtils.calcForgroundColor("#2e6da4"));
        assertEquals(Color.WHITE, DisplayUtils.calcForgroundColor(null));
    }
}
