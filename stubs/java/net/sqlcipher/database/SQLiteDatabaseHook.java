// Stand-in for net.sqlcipher's SQLiteDatabaseHook (the served SQLCipher's native libraries load only
// on Android): called by SQLiteDatabase.openDatabase around keying, which the stand-in does not do.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
