package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The app's content as key/value strings, and the file names of stored images by their URI, in an
 * SQLite database kept in the folder path, so a release build can bundle it.
 */
public class DataRegister {
    public static final String DATABASE_NAME = "data.db";

    private final File databaseFile;

    public DataRegister(Context context, String path) {
        File folder = new File(path);
        folder.mkdirs();
        databaseFile = new File(folder, DATABASE_NAME);
        try (SQLiteDatabase db = open()) {
            db.execSQL("CREATE TABLE IF NOT EXISTS data (key TEXT PRIMARY KEY, value TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS cache (uri TEXT PRIMARY KEY, name TEXT)");
        }
    }

    /** The value stored under key, or null when none is. */
    public String giveItToMe(String key) {
        return read("SELECT value FROM data WHERE key = ?", key);
    }

    public void storeItForMe(String key, String value) {
        write("INSERT OR REPLACE INTO data (key, value) VALUES (?, ?)", key, value);
    }

    /** The file name under images/ recorded for imageUri, or null when none is. */
    public String giveCacheToMe(String imageUri) {
        return read("SELECT name FROM cache WHERE uri = ?", imageUri);
    }

    public void storeCacheForMe(String imageUri, String name) {
        write("INSERT OR REPLACE INTO cache (uri, name) VALUES (?, ?)", imageUri, name);
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
    }

    private String read(String sql, String argument) {
        try (SQLiteDatabase db = open(); Cursor cursor = db.rawQuery(sql, new String[]{argument})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private void write(String sql, String first, String second) {
        try (SQLiteDatabase db = open()) {
            db.execSQL(sql, new Object[]{first, second});
        }
    }
}
