package com.fenvalia.centroshealth.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import org.slf4j.Logger;

/**
 * Tells whether an app database is encrypted with SQLCipher, and converts a plain one.
 */
public class SQLCipherUtils {

    public enum State {
        DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED
    }

    /**
     * A database that opens without a passphrase is unencrypted; one that fails to open is taken
     * as encrypted.
     */
    public static State getDatabaseState(Context context, String dbName) {
        SQLiteDatabase.loadLibs(context);
        File dbPath = context.getDatabasePath(dbName);
        if (!dbPath.exists()) {
            return State.DOES_NOT_EXIST;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READONLY);
            db.getVersion();
            return State.UNENCRYPTED;
        } catch (Exception e) {
            return State.ENCRYPTED;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Exports the plain database into a new file keyed with the passphrase, keeping its version,
     * and puts that file in place of the original. Does nothing when the database does not exist.
     */
    public static void encrypt(Context context, String dbName, String passphrase) throws IOException {
        File originalFile = context.getDatabasePath(dbName);
        if (originalFile.exists()) {
            File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
            SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
            int version = db.getVersion();
            db.close();

            db = null;
            boolean exported = false;
            try {
                db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), passphrase, null, SQLiteDatabase.OPEN_READWRITE);
                db.execSQL("ATTACH DATABASE ? AS plaintext KEY ''", new Object[]{originalFile.getAbsolutePath()});
                db.rawExecSQL("SELECT sqlcipher_export('main', 'plaintext')");
                db.rawExecSQL("DETACH DATABASE plaintext");
                db.setVersion(version);
                exported = true;
            } finally {
                if (db != null) {
                    db.close();
                }
                if (!exported) {
                    newFile.delete();
                }
            }

            originalFile.delete();
            newFile.renameTo(originalFile);
        }
    }

    /**
     * A database keyed by an older SQLCipher library does not open with the current library's
     * settings. When the key fails that way, the database is opened once more and migrated in
     * place (PRAGMA cipher_migrate right after keying), so the helpers can open it afterwards.
     */
    public static void badEncryption32LibraryUpdateHack(Context context, String encryptionKey, Logger logger) {
        File dbPath = context.getDatabasePath("CentrosHealthDB");
        if (!dbPath.exists()) {
            return;
        }
        try {
            SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), encryptionKey, null, SQLiteDatabase.OPEN_READWRITE).close();
        } catch (Exception e) {
            logger.info("Application database does not open with the current library, migrating it");
            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                @Override
                public void preKey(SQLiteDatabase database) {
                }

                @Override
                public void postKey(SQLiteDatabase database) {
                    database.rawExecSQL("PRAGMA cipher_migrate;");
                }
            };
            try {
                SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), encryptionKey, null, SQLiteDatabase.OPEN_READWRITE, hook).close();
                logger.info("Application database migrated");
            } catch (Exception migrationError) {
                logger.error("Application database migration failed", migrationError);
            }
        }
    }
}
