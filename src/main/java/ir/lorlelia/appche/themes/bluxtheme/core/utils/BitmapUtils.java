/*
 * Copies an image behind a URI into an images folder under the data path and records its generated
 * name in DataRegister's cache table; the stream copy helper is shared with PrepareDatabase for
 * the bundled database.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BitmapUtils {

    /**
     * Copies the image behind imageUri into path + "images/" for a later release build, and records
     * its file name, which giveCacheToMe then returns. A failure is only logged.
     */
    public static void storeItInImages(Context context, DataRegister dataRegister, String imageUri,
            String path) {
        try {
            // A name-based (MD5, type 3) UUID of the URI's bytes, so the same URI always yields
            // the same file name and a repeat store overwrites that file.
            String name = UUID.nameUUIDFromBytes(imageUri.getBytes("UTF-8")).toString();
            File folder = new File(path + "images/");
            folder.mkdirs();
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
                    OutputStream out = new FileOutputStream(new File(folder, name))) {
                copy(in, out);
            }
            // Reached only after the copy has finished, so an unreadable URI leaves no cache row.
            dataRegister.storeCacheForMe(imageUri, name);
        } catch (Exception e) {
            Log.e("BitmapUtils", "could not store the image " + imageUri, e);
        }
    }

    /**
     * Moves 8 KB chunks until read returns -1; it closes neither stream, which the callers'
     * try-with-resources do.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
