// Stand-in for net.sqlcipher's DatabaseUtils (the served SQLCipher's native libraries load only on
// Android): works through the stand-in SQLiteDatabase, which hands on to android.database.sqlite.
// Nothing is encrypted.
package net.sqlcipher;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {
    /** The number of rows in the table. */
    public static long queryNumEntries(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
