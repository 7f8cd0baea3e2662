// Stand-in for net.sqlcipher's SQLiteOpenHelper (the served SQLCipher's native libraries load only
// on Android): hands on to android.database.sqlite.SQLiteOpenHelper. Nothing is encrypted: the
// passphrase is taken and not used.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase wrapped;

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public SQLiteDatabase getWritableDatabase(String password) {
        return keyed(wrap(SQLiteDatabase.call(helper::getWritableDatabase)), password);
    }

    public SQLiteDatabase getWritableDatabase(char[] password) {
        return keyed(wrap(SQLiteDatabase.call(helper::getWritableDatabase)), new String(password));
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return keyed(wrap(SQLiteDatabase.call(helper::getReadableDatabase)), password);
    }

    public synchronized void close() {
        helper.close();
    }

    /** One SQLiteDatabase per open android database, so callers see the same object each time. */
    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.database != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    /**
     * The passphrase is checked only after the android helper has opened the file and run onCreate
     * or onUpgrade, whereas SQLCipher rejects a wrong key while keying, before those callbacks
     * run.
     */
    private static SQLiteDatabase keyed(SQLiteDatabase db, String password) {
        SQLiteDatabase.checkKey(new java.io.File(db.database.getPath()).getAbsolutePath(), password);
        return db;
    }
}
