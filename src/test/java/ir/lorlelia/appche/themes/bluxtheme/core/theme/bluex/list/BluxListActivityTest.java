/*
 * Exercises the list screen through its searchField and showingItems fields: DEMO shows the
 * category at selectedPageIndex and opens the tapped item, EDIT's markers switch the category and
 * replace its stored items, and a broken item list keeps what was read before the fault.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import static ir.lorlelia.appche.themes.bluxtheme.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item.BluxItemActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluxListActivityTest {

    @Test
    public void listShowsTheChosenCategoryAndOpensTheTappedItemAlsoAfterASearch() throws Exception {
        // Index 1 is the second category, Vegetables, so Apple from Fruits must not appear.
        BluxListActivity list = start(BluxListActivity.class,
                demo(BluxListActivity.class, hostPath()).putExtra("selectedPageIndex", 1));
        assertTrue(texts(list).containsAll(Arrays.asList("Vegetables", "Carrot", "Tomato")));
        assertFalse(texts(list).contains("Apple"));

        // Filtering must take effect right after the text changes, with no looper idling.
        list.searchField.setText("Tom");
        assertFalse(texts(list).contains("Carrot"));
        // Index 0 of the filtered items is Tomato, and the intent carries its id, not its title.
        list.showingItems.get(0).performClick();
        Intent item = shadowOf(list).getNextStartedActivity();
        assertEquals(BluxItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("tomato", item.getStringExtra("selectedPageId"));
    }

    @Test
    public void editsSwitchTheCategoryAndStoreItsItems() throws Exception {
        String path = hostPath();
        // Without selectedPageIndex in EDIT the first category, Fruits, is shown.
        BluxListActivity list = start(BluxListActivity.class, edit(BluxListActivity.class, path));
        assertTrue(texts(list).contains("Apple"));
        image(list, R.drawable.marker_page).performClick();
        // The request's "selected" is 0, the category showing before the answer.
        Intent request = answer(list, 648, "vegetables");
        assertEquals(0, new JSONObject(request.getStringExtra("data")).getInt("selected"));
        assertTrue(texts(list).containsAll(Arrays.asList("Vegetables", "Carrot")));
        assertFalse(texts(list).contains("Apple"));

        image(list, R.drawable.marker_top_left).performClick();
        String items = "[{\"id\":\"pea\",\"title\":\"Pea\",\"image\":\"content://m/5\",\"desc\":\"Green.\"}]";
        // The answered items replace the list and are stored verbatim under the category's id as
        // key.
        answer(list, 5334, items);
        assertTrue(texts(list).contains("Pea"));
        assertFalse(texts(list).contains("Carrot"));
        assertEquals(items, data(path).giveItToMe("vegetables"));
    }

    @Test
    public void anItemListThatBreaksOffKeepsTheItemsReadBeforeTheFaultAndSkipsThoseWithoutId() throws Exception {
        String path = hostPath();
        // Nameless has no id and is skipped; Kiwi has no desc, so reading stops there and Lime
        // never shows, leaving Fig alone.
        data(path).storeItForMe("fruits", "[{\"title\":\"Nameless\",\"image\":\"content://m/1\",\"desc\":\"-\"},"
                + "{\"id\":\"fig\",\"title\":\"Fig\",\"image\":\"content://m/2\",\"desc\":\"Sweet.\"},"
                + "{\"id\":\"kiwi\",\"title\":\"Kiwi\",\"image\":\"content://m/3\"},"
                + "{\"id\":\"lime\",\"title\":\"Lime\",\"image\":\"content://m/4\",\"desc\":\"Sour.\"}]");
        BluxListActivity list = start(BluxListActivity.class, demo(BluxListActivity.class, path));
        assertEquals(1, list.showingItems.size());
        assertTrue(texts(list).contains("Fig"));
        assertFalse(texts(list).contains("Nameless"));
        assertFalse(texts(list).contains("Lime"));
    }
}
