/*
 * Reads and updates contentLibrary rows in the local database. Its queries and updates filter on
 * the id of the user held in the shared event state, so that user must be set before they are
 * called. When no database helper exists, list queries return an empty list and the single lookup
 * returns null. Updates match both patientId and _id.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.database.Cursor;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.BaseEntity;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.ContentDAO;
import com.fenvalia.centroshealth.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ContentDAOImpl extends BaseDAO implements ContentDAO {

    ContentDAOImpl(DatabaseHelper mOpenHelper, String baseUrl) {
        super(mOpenHelper, baseUrl);
    }

    @Override
    public List<ContentLibrary> getContentListFromDB() {

        List<ContentLibrary> contentLibrary = new ArrayList<>();
        if (mOpenHelper == null) return contentLibrary;
        // The id is bound as a selection argument, so unlike getUnreadContent it needs no quote
        // escaping.
        Cursor cursor = query("contentLibrary", null, "patientId =? ",
                new String[]{CentrosHealth.getEventChangeManager().getState().getUser().getId()}, null, null);
        CursorUtils.processAllRows(cursor, () -> contentLibrary.add(new ContentLibrary(cursor)));
        return contentLibrary;
    }

    @Override
    public List<ContentLibrary> getUnreadContent() {
        List<ContentLibrary> unreadContent = new ArrayList<>();
        if (mOpenHelper == null) return unreadContent;

        // quotes in the id are doubled so it stays one SQL string literal
        String queryString = "select * from "
                + "contentLibrary"
                + " WHERE isArchived=0 AND isRead=0"
                + " AND patientId='" + String.valueOf(CentrosHealth.getEventChangeManager().getState().getUser().getId()).replace("'", "''") + "'";
        // Only rows with both isArchived and isRead equal to 0 come back; an id such as ab'c
        // becomes 'ab''c' in the SQL.
        Cursor cursor = rawQuery(queryString);
        CursorUtils.processAllRows(cursor, () -> unreadContent.add(new ContentLibrary(cursor)));
        return unreadContent;

    }
    /**
     * Updates the read status of the contentLibrary record in DB
     */
    @Override
    public void updateReadStatus(ContentLibrary contentLibrary) {
        // The flag is set on the passed object itself, so the caller's instance shows the change
        // even if no row matches.
        contentLibrary.setRead(true);
        updateData(contentLibrary);
    }
    @Override
    public void updateData(ContentLibrary contentLibrary) {
        // Matching patientId as well as _id means a row belonging to another user is never
        // changed.
        update("contentLibrary", contentLibrary.getDbContentValues(), "patientId =? AND " +
                "_id =?", CentrosHealth.getEventChangeManager().getState().getUser().getId(), contentLibrary.getId());
    }

    @Override
    public ContentLibrary getContentById(String contentId) {
        AtomicReference<ContentLibrary> contentLibrary = new AtomicReference<>(null);
        // Returns null both when no helper exists and when no row matches.
        if (mOpenHelper == null) return null;
        Cursor cursor = query("contentLibrary", null, "patientId =? AND " +
                "_id =?", new String[]{CentrosHealth.getEventChangeManager().getState().getUser().getId(), contentId}, null, null);

        CursorUtils.processFirstRow(cursor, () -> contentLibrary.set(new ContentLibrary(cursor)));
        return contentLibrary.get();
    }

    @Override
    public void bulkInsertDeleteWithParamForDAO(String dbTableName, List<? extends BaseEntity> list, String selection, String[] selectionArgs) {
        // Passes the arguments unchanged to BaseDAO's bulkInsertDeleteWithParam for the given
        // table.
        bulkInsertDeleteWithParam(dbTableName, list, selection, selectionArgs);
    }
}
