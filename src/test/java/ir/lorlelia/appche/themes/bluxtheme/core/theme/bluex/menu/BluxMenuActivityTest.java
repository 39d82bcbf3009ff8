/*
 * Exercises the menu screen in DEMO, EDIT and RELEASE on a fixed 360 by 640 dp xhdpi screen: the
 * two-column category grid and its search, the tag icon leading to the about screen, EDIT's
 * markers for title, categories and ads, the "adad" switch between the GIF ad and the Banner, and
 * a broken category list. The release helper builds RELEASE through the "release" extra, and gifAd
 * finds the GIF by its width.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import static ir.lorlelia.appche.themes.bluxtheme.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import ir.adad.client.Banner;
import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.about.BluxAboutActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BluxMenuActivityTest {

    private static BluxMenuActivity release(String path) {
        // RELEASE carries the "release" extra and the path, with no appId or panel size.
        return start(BluxMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), BluxMenuActivity.class)
                .putExtra("release", "release").putExtra("path", path));
    }

    /** The GIF ad of DEMO and EDIT: the image view of 320 x 48 dp (640 px of a 720 px screen). */
    private static ImageView gifAd(BluxMenuActivity menu) {
        for (ImageView view : views(menu, ImageView.class)) {
            if (view.getLayoutParams().width == DisplayUtils.dpToPx(320)) {
                return view;
            }
        }
        // Fails the test when the screen built no such view, rather than returning null.
        throw new AssertionError("no ad image");
    }

    @Test
    public void menuShowsItsGridAndOpensTheChosenCategoryAlsoAfterASearch() throws Exception {
        BluxMenuActivity menu = start(BluxMenuActivity.class, demo(BluxMenuActivity.class, hostPath()));
        assertTrue(texts(menu).containsAll(Arrays.asList("Fresh Market", "Categories", "Fruits", "Vegetables")));
        // two columns: the second category beside the first
        assertEquals(menu.showingImages.get(0).getY(), menu.showingImages.get(1).getY(), 0);
        assertTrue(menu.showingImages.get(1).getX() > menu.showingImages.get(0).getX());

        menu.searchField.setText("Veg");
        assertTrue(texts(menu).contains("Vegetables"));
        assertFalse(texts(menu).contains("Fruits"));
        // After the search the first visible image is Vegetables, yet the list intent carries 1,
        // its index in the full category list.
        menu.showingImages.get(0).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(BluxListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("selectedPageIndex", -1));
    }

    @Test
    public void tagIconOpensTheAboutScreenOutsideEdit() throws Exception {
        String path = hostPath();
        // Both DEMO and RELEASE must open the about screen, which shows splash_text and the app
        // label.
        for (BluxMenuActivity menu : Arrays.asList(start(BluxMenuActivity.class, demo(BluxMenuActivity.class, path)), release(path))) {
            image(menu, R.drawable.blux_tag_icon).performClick();
            Intent about = shadowOf(menu).getNextStartedActivity();
            assertEquals(BluxAboutActivity.class.getName(), about.getComponent().getClassName());
            assertTrue(texts(start(BluxAboutActivity.class, about)).containsAll(Arrays.asList("Fresh Market", "Blux Theme")));
        }
        BluxMenuActivity edit = start(BluxMenuActivity.class, edit(BluxMenuActivity.class, path));
        // In EDIT the icon gets no click listener, so it opens nothing.
        assertFalse(image(edit, R.drawable.blux_tag_icon).hasOnClickListeners());
    }

    @Test
    public void editsOfTitleCategoriesAndAdsAreStoredAndRedrawn() throws Exception {
        String path = hostPath();
        BluxMenuActivity menu = start(BluxMenuActivity.class, edit(BluxMenuActivity.class, path));
        // The top-right marker asks for the title under request code 342; the answer is shown and
        // stored as menu_title.
        image(menu, R.drawable.marker_top_right).performClick();
        answer(menu, 342, "Aisles");
        assertEquals("Aisles", menu.menuTitle.getText().toString());
        assertEquals("Aisles", data(path).giveItToMe("menu_title"));

        // Two top-left markers exist; in view order the first edits the categories and the second
        // the ads.
        ImageView categoriesMarker = images(menu, R.drawable.marker_top_left).get(0);
        categoriesMarker.performClick();
        String categories = "[{\"id\":\"bread\",\"title\":\"Bread\",\"image\":\"content://media/external/images/media/4\"}]";
        Intent request = answer(menu, 5334, categories);
        // The request lists the 2 categories present before the answer; the answer is stored
        // verbatim as menu_list_data.
        assertEquals(2, new JSONObject(request.getStringExtra("data")).getJSONArray("list").length());
        assertTrue(texts(menu).contains("Bread"));
        assertFalse(texts(menu).contains("Fruits"));
        assertEquals(categories, data(path).giveItToMe("menu_list_data"));

        ImageView adMarker = images(menu, R.drawable.marker_top_left).get(1);
        adMarker.performClick();
        // Answer "0" stores "false" under adad and hides the GIF; "1" below stores "true" and
        // shows it again.
        answer(menu, 6454, "0");
        assertEquals("false", data(path).giveItToMe("adad"));
        assertEquals(View.GONE, gifAd(menu).getVisibility());
        adMarker.performClick();
        answer(menu, 6454, "1");
        assertEquals("true", data(path).giveItToMe("adad"));
        assertEquals(View.VISIBLE, gifAd(menu).getVisibility());
    }

    @Test
    public void adsShowWhenAdadIsTrueAsTheGifOrInReleaseAsTheBanner() throws Exception {
        String path = hostPath();
        // With the sample data DEMO shows the GIF, while RELEASE adds one Banner and hides the
        // GIF.
        assertTrue(gifAd(start(BluxMenuActivity.class, demo(BluxMenuActivity.class, path))).isShown());
        BluxMenuActivity release = release(path);
        assertEquals(1, views(release, Banner.class).size());
        assertFalse(gifAd(release).isShown());

        // Storing "false" removes both: the GIF is not shown and RELEASE builds no Banner.
        data(path).storeItForMe("adad", "false");
        assertFalse(gifAd(start(BluxMenuActivity.class, demo(BluxMenuActivity.class, path))).isShown());
        assertTrue(views(release(path), Banner.class).isEmpty());
    }

    @Test
    public void aCategoryListThatBreaksOffKeepsTheCategoriesReadBeforeTheFault() throws Exception {
        String path = hostPath();
        // Cocoa has no image, so reading stops there and only Tea and Coffee are shown.
        data(path).storeItForMe("menu_list_data", "[{\"id\":\"a\",\"title\":\"Tea\",\"image\":\"content://m/1\"},"
                + "{\"id\":\"b\",\"title\":\"Coffee\",\"image\":\"content://m/2\"},{\"id\":\"c\",\"title\":\"Cocoa\"}]");
        BluxMenuActivity menu = start(BluxMenuActivity.class, demo(BluxMenuActivity.class, path));
        assertEquals(2, menu.showingImages.size());
        assertTrue(texts(menu).containsAll(Arrays.asList("Tea", "Coffee")));
        assertFalse(texts(menu).contains("Cocoa"));
    }
}
