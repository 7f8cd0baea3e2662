package com.fenvalia.centroshealth.api.service.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.PrivateDiaryDAO;
import com.fenvalia.centroshealth.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads are scoped to the current user's patientId. Update and delete select by _id only.
 */
public class PrivateDiaryDAOImpl extends BaseDAO implements PrivateDiaryDAO {
    PrivateDiaryDAOImpl(DatabaseHelper databaseHelper, String baseUrl) {
        super(databaseHelper, baseUrl);
    }

    @Override
    public List<PrivateDiary> getPrivateDiaryListFromDB() {
        List<PrivateDiary> finalResult = new ArrayList<>();
        // Without an open helper this returns an empty list, while the single-item reads return
        // null.
        if (mOpenHelper == null) return finalResult;
        // Ordered newest first by completedDate.
        Cursor cursor = query("privatediary", null, "patientId =? ", new String[]{CentrosHealth.getEventChangeManager().getState().getUser().getId()}, null, "completedDate Desc");

        CursorUtils.processAllRows(cursor, () -> finalResult.add(new PrivateDiary(cursor)));

        return finalResult;
    }

    @Override
    public void insertPrivateDiary(ContentValues privateDiary) {
        insert("privatediary", privateDiary);
    }

    @Override
    public void updatePrivateDiary(PrivateDiary privateDiary) {
        // Matches on _id alone, with no patientId condition.
        update("privatediary", privateDiary.getDbContentValues(), "_id=?", String.valueOf(privateDiary.getId()));
    }

    @Override
    public PrivateDiary getLatestPrivateDiaryItem() {
        if (mOpenHelper == null) return null;
        String orderBy = "completedDate DESC";
        // A holder the lambda can set, because captured locals must be effectively final.
        final AtomicReference<PrivateDiary> privateDiaryItem = new AtomicReference<>(null);

        Cursor cursor = query("privatediary", null, "patientId =? ", new String[]{CentrosHealth.getEventChangeManager().getState().getUser().getId()},  null, orderBy);


        // With descending completedDate, the first row is the latest entry. The result is null
        // when the user has no rows.
        CursorUtils.processFirstRow(cursor, () -> privateDiaryItem.set(new PrivateDiary(cursor)));

        return privateDiaryItem.get();
    }

    @Override
    public PrivateDiary getPrivateDiary(String questionnaireId, String questionnaireInstanceId) {
        if (mOpenHelper == null) return null;
        final AtomicReference<PrivateDiary> privateDiary = new AtomicReference<>(null);


        // All three columns must match. The result is null when nothing matches.
        Cursor cursor = query("privatediary", null, "questionnaireId =?  AND questionnaireInstanceId =?  AND patientId =? ", new String[]{questionnaireId, questionnaireInstanceId, CentrosHealth.getEventChangeManager().getState().getUser().getId()}, null, null);

        CursorUtils.processFirstRow(cursor, () -> privateDiary.set(new PrivateDiary(cursor)));

        return privateDiary.get();
    }

    @Override
    public void deletePrivateDiary(int id) {
        delete("privatediary", "_id=?", new String[]{String.valueOf(id)});
    }
}
