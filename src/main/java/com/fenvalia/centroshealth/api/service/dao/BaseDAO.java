/*
 * Base class for the DAOs: wraps an optional DatabaseHelper and forwards delete, update, query,
 * insert and bulk-insert calls to it. The single-operation wrappers and bulkInsert do nothing, or
 * return null or 0, when the helper is null. Bulk inserts run their deletes and inserts inside one
 * transaction. Three clearing routines empty fixed sets of tables, reset the current study in the
 * shared event-change state and call the event and questionnaire managers, logging any exception
 * instead of rethrowing it.
 */
package com.fenvalia.centroshealth.api.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.BaseEntity;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.centroshealth.utils.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.sqlcipher.database.SQLiteDatabase;

public class BaseDAO {
    public String baseUrl;
    /**
     * May be null; delete, update, query, rawQuery, insert and bulkInsert check for that, but the
     * remaining methods call it without a check and so need a non-null helper.
     */
    public final DatabaseHelper mOpenHelper;

    public BaseDAO(DatabaseHelper databaseHelper, String baseUrl) {
        this.mOpenHelper = databaseHelper;
        this.baseUrl = baseUrl;
    }

    /**
     * Checks whether the given table has a column with the given name.
     */
    public static boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnNameToCheck) {
        // The lambda cannot assign a local variable, so the flag is held in an AtomicReference
        // that starts false and is set once a row matches.
        AtomicReference<Boolean> columnExists = new AtomicReference<>(false);
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        CursorUtils.processAllRows(cursor , () ->{
            String columnName = cursor.getString(cursor.getColumnIndex("name"));
            // Exact, case-sensitive comparison, so a column named Id does not match id.
            if (columnName.equals(columnNameToCheck)) {
                columnExists.set(true);
            }
        });
        return columnExists.get();
    }

    protected void delete(String tableName, String selection, String[] selectionArgs) {
        if (mOpenHelper != null) {
            mOpenHelper.delete(tableName, selection, selectionArgs);
        }
    }

    protected void update(String tableName, ContentValues values, String selection,
                          String... selectionArgs) {
        if (mOpenHelper != null) {
            mOpenHelper.update(tableName, values, selection, selectionArgs);
        }
    }

    /**
     * Returns null when there is no helper, so callers must check before reading the cursor.
     */
    protected Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs, String groupBy, String sortOrder) {
        if (mOpenHelper != null) {
            return mOpenHelper.query(tableName, projection, selection, selectionArgs, groupBy, null, sortOrder, null);
        } else return null;
    }

    protected Cursor rawQuery(String sql) {
        if (mOpenHelper != null) {
            return mOpenHelper.rawQuery(sql, null);
        } else return null;
    }

    protected long insert(String tableName, ContentValues values) {
        if (mOpenHelper != null)
            return mOpenHelper.insertOrThrow(tableName, null, values);
        else
            return 0;
    }

    /**
     * Replaces the whole table: delegates with isDelete true, so every existing row is deleted
     * before the list is inserted.
     */
    protected void bulkInsert(String tableName, List<? extends BaseEntity> list) {
        bulkInsert(tableName, list, true);
    }

    protected void bulkInsert(String tableName, List<? extends BaseEntity> list, boolean isDelete) {
        // A null or empty list returns before any transaction, so the table keeps its old rows;
        // with three entities and isDelete true, the table is emptied and the three rows inserted
        // within one transaction.
        if (list != null && list.size() > 0 && mOpenHelper != null) {
            mOpenHelper.beginTransaction();
            if (isDelete)
                mOpenHelper.delete(tableName, null, null);
            for (BaseEntity data : list) {
                mOpenHelper.insert(tableName, null, data.getDbContentValues());
            }
            mOpenHelper.setTransactionSuccessful();
            mOpenHelper.endTransaction();
        }
    }

    /**
     * Unlike bulkInsert, this takes ready ContentValues, always clears the table first, and works
     * on the database returned by getDatabase, which is fetched again for every call.
     */
    protected void bulkInsertValues(String tableName, List<ContentValues> list) {
        if (list != null && list.size() > 0) {
            getDatabase().beginTransaction();
            getDatabase().delete(tableName, null, null);
            for (ContentValues data : list) {
                getDatabase().insert(tableName, null, data);
            }
            getDatabase().setTransactionSuccessful();
            getDatabase().endTransaction();
        }
    }

    /**
     * Deletes only rows matching whereClause, and only when whereArgs is non-null; a null
     * whereArgs skips the delete even if whereClause is set.
     */
    protected void bulkInsertDeleteWithParam(String tableName, List<? extends BaseEntity> list, String whereClause, String[] whereArgs) {
        mOpenHelper.beginTransaction();
        if (whereArgs != null)
            mOpenHelper.delete(tableName, whereClause, whereArgs);
        // With a null or empty list the transaction ends without being marked successful, so
        // nothing from this call, the delete included, is committed.
        if (list == null || list.size() == 0) {
            mOpenHelper.endTransaction();
            return;
        }
        for (BaseEntity data : list) {
            mOpenHelper.insert(tableName, null, data.getDbContentValues());
        }
        mOpenHelper.setTransactionSuccessful();
        mOpenHelper.endTransaction();
    }

    /**
     * Clears the user row along with study data; the event sync time is cleared first and then
     * checked, and the two events tables are deleted only if it then reads as empty.
     */
    protected void clearUserData() {
        try {
            ApiManager.getInstance().getEventManager().clearEventsLastSyncTime();
            if (ApiManager.getInstance().getEventManager().isEventsSyncTimeEmpty()) {
                delete("events", null, null);
                delete("timeBoundEvents", null, null);
            }
            delete("user", null, null);
            delete("study", null, null);
            CentrosHealth.getEventChangeManager().getState().setCurrentStudy(null);
            delete("visits", null, null);
            delete("enabledTools", null, null);
            delete("visitNotifications", null, null);
            delete("siteDetails", null, null);
            delete("siteAdditionalDetails", null, null);
            delete("studyStatus", null, null);
            delete("questionnaireDefinitions", null, null);
            ApiManager.getInstance().getQuestionnaireManager().removeAllQuestionnaireInstancesExceptPrivateDiary();
        } catch (Exception e) {
            Log.e(BaseDAO.class.getName(), e.getMessage(), e);
        }
    }

    /**
     * Clears the same tables as clearDataForNewVersion plus contentLibrary; the user row is kept,
     * and events and questionnaire instances go through the two manager calls rather than table
     * deletes.
     */
    protected void clearDataFomMADR() {
        try {
            delete("visits", null, null);
            delete("enabledTools", null, null);
            delete("contentLibrary", null, null);
            delete("visitNotifications", null, null);
            delete("siteDetails", null, null);
            delete("siteAdditionalDetails", null, null);
            delete("studyStatus", null, null);
            delete("study", null, null);
            CentrosHealth.getEventChangeManager().getState().setCurrentStudy(null);
            delete("questionnaireDefinitions", null, null);
            ApiManager.getInstance().getEventManager().removeAllEventsExceptPrivateDiary();
            ApiManager.getInstance().getQuestionnaireManager().removeAllQuestionnaireInstancesExceptPrivateDiary();
        } catch (Exception e) {
            Log.e(BaseDAO.class.getName(), e.toString(), e);
        }
    }

    /**
     * Public, unlike the other two clearing routines; it keeps the user row and, unlike
     * clearDataFomMADR, the contentLibrary table.
     */
    public void clearDataForNewVersion() {
        try {
            delete("visits", null, null);
            delete("enabledTools", null, null);
            delete("visitNotifications", null, null);
            delete("siteDetails", null, null);
            delete("siteAdditionalDetails", null, null);
            delete("studyStatus", null, null);
            delete("study", null, null);
            CentrosHealth.getEventChangeManager().getState().setCurrentStudy(null);
            delete("questionnaireDefinitions", null, null);
            ApiManager.getInstance().getEventManager().removeAllEventsExceptPrivateDiary();
            ApiManager.getInstance().getQuestionnaireManager().removeAllQuestionnaireInstancesExceptPrivateDiary();
        } catch (Exception e) {
            Log.e(BaseDAO.class.getName(), e.toString(), e);
        }
    }

    protected void executeDelete(String sql) {
        mOpenHelper.execSQL(sql);
    }

    public SQLiteDatabase getDatabase() {
        // Opens the SQLCipher database with whatever encryption key the shared state holds at the
        // time of the call.
        return mOpenHelper.getWritableDatabase(CentrosHealth.getEventChangeManager().getState().getEncryptionKey());
    }

}
