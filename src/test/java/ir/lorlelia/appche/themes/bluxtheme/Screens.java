/*
 * Stands in for the host in Robolectric tests: it builds DEMO and EDIT intents whose path extra
 * points at a fresh copy of the bundled database, starts screens, collects their views and shown
 * texts in tree order, and answers a screen's pending for-result request as the host's editor
 * would. Tests call hostPath first, start a screen with demo or edit, and call answer after a tap
 * that starts an editor.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Plays the host for the tests: its extras in, the screens' views and started intents out. */
public class Screens {
    public static final int PANEL_WIDTH = 1080;
    public static final int PANEL_HEIGHT = 1920;

    /** A host folder holding the bundled sample data, as the host keeps an app's data. */
    public static String hostPath() throws Exception {
        // Copies the bundled data.db into files/host; Files.copy without REPLACE_EXISTING throws
        // if the file is already there, so a second call in the same test fails.
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "host");
        folder.mkdirs();
        try (InputStream in = context.getAssets().open(DataRegister.DATABASE_NAME)) {
            Files.copy(in, new File(folder, DataRegister.DATABASE_NAME).toPath());
        }
        // The trailing slash lets callers append "images/" as BitmapUtils does.
        return folder.getPath() + "/";
    }

    /**
     * Each call opens a new DataRegister on the same file, so a test sees what the screen stored.
     */
    public static DataRegister data(String path) {
        return new DataRegister(RuntimeEnvironment.getApplication(), path);
    }

    public static Intent demo(Class<? extends Activity> screen, String path) {
        // DEMO carries the path and appId only, with no release or panel-size extras.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("path", path).putExtra("appId", 7L);
    }

    public static Intent edit(Class<? extends Activity> screen, String path) {
        return demo(screen, path).putExtra(ScreenController.widthKey, PANEL_WIDTH)
                .putExtra(ScreenController.heightKey, PANEL_HEIGHT);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(activity, TextView.class)) {
            // isShown is true only when the view and all its ancestors are visible and it is
            // attached, so items hidden by a search drop out.
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    public static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    /**
     * Depth-first, parent before children, which gives the tree order the lists promise.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The image views that show the drawable resource, such as an edit marker, in view order. */
    public static List<ImageView> images(Activity activity, int drawable) {
        List<ImageView> found = new ArrayList<>();
        for (ImageView view : views(activity, ImageView.class)) {
            // Robolectric's shadow records which resource id built the drawable; views with no
            // drawable are skipped.
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) {
                found.add(view);
            }
        }
        return found;
    }

    public static ImageView image(Activity activity, int drawable) {
        // The first match; with none, get(0) throws IndexOutOfBoundsException.
        return images(activity, drawable).get(0);
    }

    /** Answers the editor component that the last tap opened, as the host does. */
    public static Intent answer(Activity activity, int requestCode, String data) {
        return answer(activity, requestCode, new Intent().putExtra("data", data));
    }

    public static Intent answer(Activity activity, int requestCode, Intent result) {
        // Takes the screen's next for-result intent, checks its request code and delivers
        // RESULT_OK with the result to the screen; the returned request lets tests inspect what
        // the screen sent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return request.intent;
    }

    public static void wait1500() {
        // Advances the main looper's clock by 1500 ms, running the tasks posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
