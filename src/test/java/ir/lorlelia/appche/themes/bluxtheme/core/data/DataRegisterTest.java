/*
 * Checks DataRegister and its two writers against a database copied from the app's assets: unknown
 * keys read null and a store replaces, a failed image copy is only logged, and the release copy is
 * made once so later stores survive.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import static ir.lorlelia.appche.themes.bluxtheme.Screens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.PrepareDatabase;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataRegisterTest {

    @Test
    public void aKeyNeverStoredReadsNullAndAStoreReplaces() throws Exception {
        DataRegister data = data(hostPath());
        // Neither the key nor the URI appears in the sample data, so both reads find no row.
        assertNull(data.giveItToMe("menu_title_2"));
        assertNull(data.giveCacheToMe("content://media/external/images/media/404"));
        data.storeItForMe("menu_title", "Aisles");
        // The second store replaces the first through INSERT OR REPLACE on the primary key.
        data.storeItForMe("menu_title", "Shelves");
        assertEquals("Shelves", data.giveItToMe("menu_title"));
    }

    @Test
    public void anImageThatCannotBeReadIsLoggedAndNotRecorded() throws Exception {
        String path = hostPath();
        String missing = "file:///no/such/picture.png";
        // A file URI that does not exist makes the copy throw inside storeItInImages, which logs
        // under its tag and skips the cache row.
        BitmapUtils.storeItInImages(RuntimeEnvironment.getApplication(), data(path), missing, path);
        assertNull(data(path).giveCacheToMe(missing));
        assertFalse(ShadowLog.getLogsForTag("BitmapUtils").isEmpty());
    }

    @Test
    public void theBundledDatabaseIsCopiedOnceAndThenKeepsItsChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String release = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
        PrepareDatabase.createDataBase(context);
        assertEquals("Fresh Market", data(release).giveItToMe("splash_text"));
        data(release).storeItForMe("splash_text", "Green Grocer");
        // The database now exists, so this call returns early and the edit survives.
        PrepareDatabase.createDataBase(context);
        assertEquals("Green Grocer", data(release).giveItToMe("splash_text"));
    }
}
