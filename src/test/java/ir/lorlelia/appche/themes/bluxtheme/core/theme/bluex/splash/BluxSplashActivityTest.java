package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import static ir.lorlelia.appche.themes.bluxtheme.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluxSplashActivityTest {

    /**
     * Uses the package's own launch intent, so the splash starts with no host extras and shows its
     * bundled content.
     */
    private static BluxSplashActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(BluxSplashActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Casts to ColorDrawable, so it only works while the root background is a plain colour.
     */
    private static int background(BluxSplashActivity splash) {
        return ((ColorDrawable) splash.viewRoot.getBackground()).getColor();
    }

    @Test
    public void launcherStartShowsTheBundledSplashThenTheMenu() {
        BluxSplashActivity splash = launch();
        assertEquals(Color.parseColor("#2e6da4"), background(splash));
        assertEquals("Fresh Market", splash.pageName.getText().toString());
        assertEquals(Color.WHITE, splash.pageName.getCurrentTextColor());
        // A launcher start offers no editing, so the markers stay hidden.
        assertEquals(View.GONE, image(splash, R.drawable.marker_top_left).getVisibility());

        wait1500();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BluxMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Starting the menu from the very intent the splash sent checks that what it passes on is
        // enough to fill the menu.
        assertTrue(texts(start(BluxMenuActivity.class, next)).containsAll(Arrays.asList("Categories", "Fruits", "Vegetables")));
    }

    @Test
    public void hostStartsDemoThatMovesOnAndEditThatStaysWithItsMarkers() throws Exception {
        String path = hostPath();
        BluxSplashActivity demo = start(BluxSplashActivity.class, demo(BluxSplashActivity.class, path));
        assertEquals(View.GONE, image(demo, R.drawable.marker_top_right).getVisibility());
        wait1500();
        Intent next = shadowOf(demo).getNextStartedActivity();
        // The demo passes appId 7 and the same path on to the next screen.
        assertEquals(7L, next.getLongExtra("appId", 0));
        assertEquals(path, next.getStringExtra("path"));

        BluxSplashActivity edit = start(BluxSplashActivity.class, edit(BluxSplashActivity.class, path));
        for (int marker : new int[]{R.drawable.marker_top_left, R.drawable.marker_top_right, R.drawable.marker_bottom_left}) {
            assertTrue(image(edit, marker).isShown());
            // 80 units of the 1280-unit design on a 1920 pixel panel
            assertEquals(120, image(edit, marker).getLayoutParams().height);
        }
        wait1500();
        // Edit mode never moves on by itself: nothing is started even after the wait.
        assertNull(shadowOf(edit).getNextStartedActivity());

        // With the banner extra, the top-left and bottom-left markers are hidden even in edit
        // mode.
        BluxSplashActivity banner = start(BluxSplashActivity.class, edit(BluxSplashActivity.class, path).putExtra("banner", true));
        assertFalse(image(banner, R.drawable.marker_top_left).isShown());
        assertFalse(image(banner, R.drawable.marker_bottom_left).isShown());
    }

    @Test
    public void editsOfColourTextAndImageAreStoredShownAndKept() throws Exception {
        String path = hostPath();
        BluxSplashActivity splash = start(BluxSplashActivity.class, edit(BluxSplashActivity.class, path));
        // Each marker click sends a request that answer completes: 15 for colour, 16 for title, 17
        // for image.
        image(splash, R.drawable.marker_top_left).performClick();
        answer(splash, 15, "#f0f0f0");
        assertEquals(Color.parseColor("#f0f0f0"), background(splash));
        // Once the background is light, the title is no longer white, so the text colour follows
        // the background.
        assertNotEquals(Color.WHITE, splash.pageName.getCurrentTextColor());

        image(splash, R.drawable.marker_bottom_left).performClick();
        Intent request = answer(splash, 16, "Green Grocer");
        // The title request carries JSON whose default is the current title, so the editor can
        // show it.
        assertEquals("Fresh Market", new JSONObject(request.getStringExtra("data")).getString("default"));
        assertEquals("Green Grocer", splash.pageName.getText().toString());

        image(splash, R.drawable.marker_top_right).performClick();
        answer(splash, 17, new Intent().putExtra("data", "content://media/external/images/media/99").putExtra("source", "camera"));

        // A fresh edit start with the same path reads the stored colour and title back.
        BluxSplashActivity again = start(BluxSplashActivity.class, edit(BluxSplashActivity.class, path));
        assertEquals(Color.parseColor("#f0f0f0"), background(again));
        assertEquals("Green Grocer", again.pageName.getText().toString());
        assertEquals("content://media/external/images/media/99", data(path).giveItToMe("splash_image"));
        assertEquals("camera", data(path).giveItToMe("splash_source"));
    }

    @Test
    public void copyrightStripShowsInReleaseAndOpensTheStorePage() throws Exception {
        BluxSplashActivity release = launch();
        View strip = release.viewRoot.getChildAt(release.viewRoot.getChildCount() - 1);
        assertTrue(strip.isShown());
        strip.performClick();
        Intent store = shadowOf(release).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("bazaar://details?id=ir.lorlelia.appche", store.getDataString());

        BluxSplashActivity demo = start(BluxSplashActivity.class, demo(BluxSplashActivity.class, hostPath()));
        // Demo starts hide the strip and show it only in a release build.
        assertFalse(demo.viewRoot.getChildAt(demo.viewRoot.getChildCount() - 1).isShown());
    }

    @Test
    public void demoImagesAreCopiedUnderPathForTheReleaseBuild() throws Exception {
        String path = hostPath();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Four known bytes let the copied file be compared exactly.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        String uri = "file://" + picture.getPath();
        data(path).storeItForMe("splash_image", uri);

        start(BluxSplashActivity.class, demo(BluxSplashActivity.class, path));
        // giveCacheToMe gives the file name the uri was copied to under the path's images folder.
        String name = data(path).giveCacheToMe(uri);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(path + "images/" + name).toPath()));
    }
}
