/*
 * Owns the encrypted SQLCipher database "AuthDB" and its two tables, authPatient and authToken.
 * init loads the native libraries and stores the key, and it must run before any insert, query or
 * delete, because each of those opens the writable database with the stored key. onCreate makes
 * both tables on first open, with every column typed TEXT and _id as the primary key.
 */
package com.fenvalia.centroshealth.auth.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import javax.inject.Inject;

public class AuthDatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    private String databaseEncryptionKey;

    @Inject
    AuthDatabaseHelper(Context context) {
        super(context, "AuthDB", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    public void init(String dbPassword) {
        SQLiteDatabase.loadLibs(this.context);
        this.databaseEncryptionKey = dbPassword;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS authPatient (_id TEXT  PRIMARY KEY, tokenId TEXT,isLoggedIn TEXT,pin TEXT,studyPatientId TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS authToken (_id TEXT  PRIMARY KEY, scope TEXT,token TEXT,expirationDate TEXT,patientId TEXT,studyIndexId TEXT,studyStateId TEXT,studyCode TEXT,studyStateType TEXT,studyPatientId TEXT,enabledMobileAppTypes TEXT);");
    }

    private SQLiteDatabase getWritableSecureDatabase() {
        return getWritableDatabase(this.databaseEncryptionKey);
    }

    /**
     * CONFLICT_REPLACE removes any row with the same _id and writes the new one, so columns absent
     * from contentValues become null rather than keeping their old values.
     */
    void insertOrReplace(String dbTableName, ContentValues contentValues) {
        SQLiteDatabase db = getWritableSecureDatabase();

        db.insertWithOnConflict(
                dbTableName,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    public Cursor query(String tableName, String[] projection, String selection,
                        String[] selectionArgs) {
        // Reads also go through the writable database, so a query opens it with the key just as
        // writes do.
        SQLiteDatabase db = getWritableSecureDatabase();

        return db.query(
                tableName, projection, selection, selectionArgs, null, null, null
        );
    }

    Cursor rawQuery(String query) {
        SQLiteDatabase db = getWritableSecureDatabase();
        return db.rawQuery(query, null);
    }

    public void delete(String tableName,
                       String selection,
                       String[] selectionArgs) {
        SQLiteDatabase db = getWritableSecureDatabase();
        db.delete(tableName, selection, selectionArgs);
    }
}
