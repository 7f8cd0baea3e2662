// Stand-in for net.sqlcipher's SQLiteDatabase (the served SQLCipher's native libraries load only on
// Android): hands each call on to android.database.sqlite.SQLiteDatabase (which runs under
// Robolectric) and rethrows its errors as net.sqlcipher's. Nothing is encrypted: the passphrase a file
// was first keyed with is only remembered for this process, so that another one is refused as SQLCipher
// refuses it; SQLCipher's own SQL (PRAGMA key, sqlcipher_export) does nothing.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.File;

import net.sqlcipher.SQLException;

public class SQLiteDatabase {
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native libraries here; android.database.sqlite needs none. */
    public static void loadLibs(Context context) {
    }

    /** The passphrase each database file was keyed with. */
    private static final java.util.Map<String, String> KEYS = new java.util.HashMap<>();

    static synchronized void checkKey(String path, String password) {
        String known = KEYS.get(path);
        if (known == null) {
            if (password != null && !password.isEmpty()) {
                KEYS.put(path, password);
            }
        } else if (!known.equals(password)) {
            throw new SQLException("file is not a database", null);
        }
    }

    public static SQLiteDatabase openDatabase(String path, String password, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        checkKey(new File(path).getAbsolutePath(), password);
        return new SQLiteDatabase(call(() -> android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags)));
    }

    /** Runs the hook's preKey and postKey on the opened database, where SQLCipher keys it. */
    public static SQLiteDatabase openDatabase(String path, String password, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags, SQLiteDatabaseHook hook) {
        SQLiteDatabase database = openDatabase(path, password, factory, flags);
        hook.preKey(database);
        hook.postKey(database);
        return database;
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        checkKey(file.getAbsolutePath(), password);
        return new SQLiteDatabase(call(() -> android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, factory)));
    }

    public void execSQL(String sql) {
        call(() -> {
            database.execSQL(sql);
            return null;
        });
    }

    public void execSQL(String sql, Object[] bindArgs) {
        call(() -> {
            database.execSQL(sql, bindArgs);
            return null;
        });
    }

    /** Runs any one statement, queries and pragmas included, ignoring the rows it returns. */
    public void rawExecSQL(String sql) {
        int type = DatabaseUtils.getSqlStatementType(sql);
        if (type != DatabaseUtils.STATEMENT_SELECT && type != DatabaseUtils.STATEMENT_PRAGMA) {
            execSQL(sql);
            return;
        }
        call(() -> {
            try (Cursor cursor = database.rawQuery(sql, null)) {
                return cursor.moveToFirst();
            }
        });
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return call(() -> database.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return call(() -> database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return call(() -> database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    /** Returns -1 instead of throwing when the row can't be inserted. */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return call(() -> database.insert(table, nullColumnHack, values));
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return call(() -> database.insertOrThrow(table, nullColumnHack, values));
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return call(() -> database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return call(() -> database.update(table, values, whereClause, whereArgs));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return call(() -> database.delete(table, whereClause, whereArgs));
    }

    public void beginTransaction() {
        call(() -> {
            database.beginTransaction();
            return null;
        });
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        call(() -> {
            database.endTransaction();
            return null;
        });
    }

    public int getVersion() {
        return call(database::getVersion);
    }

    public void setVersion(int version) {
        call(() -> {
            database.setVersion(version);
            return null;
        });
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }

    interface Operation<T> {
        T run();
    }

    /** Runs the android call, rethrowing its SQL errors as net.sqlcipher's. */
    static <T> T call(Operation<T> operation) {
        try {
            return operation.run();
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw new SQLiteConstraintException(e.getMessage(), e);
        } catch (android.database.SQLException e) {
            if (e instanceof SQLException) {
                throw e;
            }
            throw new SQLException(e.getMessage(), e);
        }
    }
}
