/*
 * Reads and writes the current study and its companion tables: study, enabledTools, studyStatus
 * and studyMobileAppConfig. getStudyDataFromDB assembles a Study from the first study row together
 * with every enabledTools row. Status and mobile-app settings are looked up separately by matching
 * their _id column to a study id. Each write here is a plain insert or a whole-table delete, so
 * callers replace data by deleting before inserting, as StudyManagerImpl does.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.EnabledTools;
import com.fenvalia.centroshealth.api.model.MobileAppConfig;
import com.fenvalia.centroshealth.api.model.StatusConfig;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.StudyDAO;
import com.fenvalia.centroshealth.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class StudyDAOImpl extends BaseDAO implements StudyDAO {
    StudyDAOImpl(DatabaseHelper db, String user) {
        super(db, user);
    }

    @Override
    public Study getStudyDataFromDB() {
        if (mOpenHelper == null)
            return null;
        AtomicReference<Study> studyRef = new AtomicReference<>(null);
        Cursor cursor = query("study", null, null, null, null, null);
        // The tools list is read inside the callback, so enabledTools is queried only when a study
        // row exists; with no row the method returns null.
        CursorUtils.processFirstRow(cursor, () -> studyRef.set(new Study(cursor, getEnabledToolsFromDB())));
        return studyRef.get();
    }

    /**
     * Returns one EnabledTools per enabledTools row, an empty list for an empty table, or null
     * when the helper is null.
     */
    public List<EnabledTools> getEnabledToolsFromDB() {
        if (mOpenHelper == null)
            return null;
        List<EnabledTools> allTools = new ArrayList<>();
        Cursor cursor = query("enabledTools", null, null, null, null, null);
        CursorUtils.processAllRows(cursor, () -> allTools.add(new EnabledTools(cursor)));
        return allTools;
    }

    @Override
    public void deleteStudy() {
        delete("study", null, null);
    }

    @Override
    public void insertStudy(Study study) {
        insert("study", study.getDbContentValues());
    }

    @Override
    public void deleteEnabledTools() {
        delete("enabledTools", null, null);
    }

    /**
     * Takes raw ContentValues rather than a model, so the caller decides the columns of each tool
     * row.
     */
    @Override
    public void insertEnabledTools(ContentValues contentValues) {
        insert("enabledTools", contentValues);
    }

    @Override
    public void deleteStatusConfig() {
        delete("studyStatus", null, null);
    }

    @Override
    public void insertStatusConfig(StatusConfig statusConfig) {
        insert("studyStatus", statusConfig.getDbContentValues());
    }

    @Override
    public StatusConfig getStudyStatus(String studyId) {
        // Returns the first studyStatus row whose _id equals studyId, or null when none matches;
        // the id is bound as a selection argument rather than joined into the clause text.
        AtomicReference<StatusConfig> statusConfigRef = new AtomicReference<>(null);
        Cursor cursor = query("studyStatus", null,
                "_id=?",
                new String[] {studyId},
                null, null);
        CursorUtils.processFirstRow(cursor, () -> statusConfigRef.set(new StatusConfig(cursor)));
        return statusConfigRef.get();
    }

    @Override
    public void deleteMobileAppConfig() {
        delete("studyMobileAppConfig", null, null);
    }

    @Override
    public void insertMobileAppConfig(MobileAppConfig mobileAppConfig) {
        insert("studyMobileAppConfig", mobileAppConfig.getDbContentValues());
    }

    @Override
    public MobileAppConfig getMobileAppConfig(String studyId) {
        // Same lookup pattern as getStudyStatus: the first studyMobileAppConfig row whose _id
        // equals studyId, or null when none matches.
        AtomicReference<MobileAppConfig> mobileAppConfigRef = new AtomicReference<>(null);
        Cursor cursor = query("studyMobileAppConfig", null,
                "_id=?",
                new String[] {studyId},
                null, null);
        CursorUtils.processFirstRow(cursor, () -> mobileAppConfigRef.set(new MobileAppConfig(cursor)));
        return mobileAppConfigRef.get();
    }
}
