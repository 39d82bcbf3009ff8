package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.content.Context;
import android.os.Environment;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RELEASE ships its content as a database in assets; DataRegister reads it from the release path.
 */
public class PrepareDatabase {

    /** Copies the bundled database to the release path, unless it is already there. */
    public static void createDataBase(Context context) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + context.getPackageName() + "/");
        File database = new File(folder, DataRegister.DATABASE_NAME);
        if (database.exists()) {
            return;
        }
        folder.mkdirs();
        try (InputStream in = context.getAssets().open(DataRegister.DATABASE_NAME);
                OutputStream out = new FileOutputStream(database)) {
            BitmapUtils.copy(in, out);
        }
    }
}
