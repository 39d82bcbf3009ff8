package ir.lorlelia.appche.themes.bluxtheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its user does, Robolectric playing the Android host: the manifest's launcher
 * intent, each screen that follows after the splash's 1.5 s, and the texts each one shows.
 * Not part of the default test run: mvn -B test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Activity screen = Screens.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String text : Screens.texts(screen)) {
                if (!text.isEmpty()) {
                    System.out.println(text);
                }
            }
            Screens.wait1500();
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }
}
