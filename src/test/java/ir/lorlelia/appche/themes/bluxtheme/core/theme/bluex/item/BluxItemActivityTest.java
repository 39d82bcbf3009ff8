/*
 * Exercises the item screen through its itemDesc and pageName fields: DEMO shows the item named by
 * selectedPageId, turns URLs in its description into links and shares with the app label, while
 * EDIT's page marker offers the items to choose from and redraws on the answer.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item;

import static ir.lorlelia.appche.themes.bluxtheme.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluxItemActivityTest {

    /**
     * The links are ClickableSpans in the description, so the text on itemDesc must be a Spanned
     * for the cast.
     */
    private static ClickableSpan[] links(BluxItemActivity item) {
        Spanned desc = (Spanned) item.itemDesc.getText();
        return desc.getSpans(0, desc.length(), ClickableSpan.class);
    }

    @Test
    public void itemShowsItsContentOpensItsLinkAndSharesWithTheAppLabel() throws Exception {
        BluxItemActivity item = start(BluxItemActivity.class,
                demo(BluxItemActivity.class, hostPath()).putExtra("selectedPageId", "apple"));
        assertEquals("Apple", item.pageName.getText().toString());
        assertTrue(item.itemDesc.getText().toString().startsWith("Crisp and sweet"));

        // Clicking the first link must start an ACTION_VIEW intent for the item's URL.
        links(item)[0].onClick(item.itemDesc);
        Intent browser = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Apple", browser.getDataString());

        for (TextView view : views(item, TextView.class)) {
            // Matches the share control's label and clicks its parent, which must hold the
            // listener for the share intent to start.
            if (view.getText().toString().equals("اشتراک")) {
                ((android.view.View) view.getParent()).performClick();
            }
        }
        // The started intent is a chooser; the share intent itself travels in EXTRA_INTENT.
        Intent share = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Crisp and sweet"));
        // The app label of the test app appears quoted in the shared text.
        assertTrue(text.contains("\"Blux Theme\""));
    }

    @Test
    public void itemChooserInEditShowsTheChosenItem() throws Exception {
        BluxItemActivity item = start(BluxItemActivity.class, edit(BluxItemActivity.class, hostPath()));
        assertEquals("Apple", item.pageName.getText().toString());
        image(item, R.drawable.marker_page).performClick();
        // The request's data JSON lists the 4 sample items on offer; without selectedPageId the
        // screen first showed Apple.
        Intent request = answer(item, 648, "carrot");
        assertEquals(4, new JSONObject(request.getStringExtra("data")).getJSONArray("list").length());
        assertEquals("Carrot", item.pageName.getText().toString());
    }

    @Test
    public void itemChooserOffersTheItemsReadBeforeOneWithoutADescription() throws Exception {
        String path = hostPath();
        data(path).storeItForMe("vegetables", "[{\"id\":\"carrot\",\"title\":\"Carrot\",\"image\":\"content://m/21\","
                + "\"desc\":\"Fresh\"},{\"id\":\"leek\",\"title\":\"Leek\",\"image\":\"content://m/23\"}]");
        BluxItemActivity item = start(BluxItemActivity.class, edit(BluxItemActivity.class, path));
        image(item, R.drawable.marker_page).performClick();
        Intent request = answer(item, 648, "carrot");
        // Leek lacks desc, so reading the stored vegetables stops there and only Carrot joins,
        // giving 3 instead of 4.
        assertEquals(3, new JSONObject(request.getStringExtra("data")).getJSONArray("list").length());
        assertEquals("Carrot", item.pageName.getText().toString());
    }

    @Test
    public void everyOccurrenceOfAUrlIsALinkAndOtherWordsAreNot() throws Exception {
        String path = hostPath();
        data(path).storeItForMe("fruits", "[{\"id\":\"fig\",\"title\":\"Fig\",\"image\":\"content://m/2\","
                + "\"desc\":\"See http://figs.example/a or www.figs.example, again http://figs.example/a\"}]");
        BluxItemActivity item = start(BluxItemActivity.class, demo(BluxItemActivity.class, path).putExtra("selectedPageId", "fig"));
        Spanned desc = (Spanned) item.itemDesc.getText();
        Set<Integer> starts = new TreeSet<>();
        for (ClickableSpan link : links(item)) {
            assertEquals("http://figs.example/a", desc.subSequence(desc.getSpanStart(link), desc.getSpanEnd(link)).toString());
            starts.add(desc.getSpanStart(link));
        }
        // "See " is 4 characters, then the URL 21, " or " 4, the www address 16, the comma 1 and "
        // again " 7, so the second link starts at 4 + 21 + 4 + 16 + 1 + 7 = 53; the www address
        // gets no span.
        assertEquals(new TreeSet<>(Arrays.asList(4, 53)), starts);
    }
}
