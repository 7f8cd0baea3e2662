/*
 * Serves study data by sending network requests through StudyNetworkHandler and keeping the local
 * copy in StudyDAOImpl. deleteAndInsertStudyAsync replaces the stored study tables on an I/O
 * thread. It also stamps status and mobile-app settings with the study id, so later getStudyStatus
 * and getMobileAppConfig lookups find them, and publishes the study to app-wide state. The
 * synchronous getters query the database on the calling thread.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.ContentValues;
import android.content.Context;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.MobileAppConfig;
import com.fenvalia.centroshealth.api.model.StatusConfig;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.service.StudyManager;
import com.fenvalia.centroshealth.api.service.dao.StudyDAO;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import io.reactivex.Single;

public class StudyManagerImpl implements StudyManager {
    private StudyDAO studyDAO;
    private StudyNetworkHandler studyNetworkHandler;

    public StudyManagerImpl(DatabaseHelper databaseHelper, String language, Context context) {
        this.studyDAO = new StudyDAOImpl(databaseHelper, language);
        this.studyNetworkHandler = new StudyNetworkHandler(language, context);
    }

    @Override
    public void fetchStudyData(DataLoadListener<Study, CentrosError> listener, User user) {
        studyNetworkHandler.fetchStudyData(listener, user);
    }

    @Override
    public void reCalculateStudyData(DataLoadListener<Study, CentrosError> listener) {
        studyNetworkHandler.reCalculateStudyData(listener);
    }

    @Override
    public Single<Boolean> deleteAndInsertStudyAsync(Study study) {
        // Scheduled through singleIoMain and emits TRUE once all writes finish; a null study
        // writes nothing and still emits TRUE.
        return RxConcurrencyUtils.singleIoMain(() -> {
            if (study != null) {
                studyDAO.deleteStudy();
                studyDAO.insertStudy(study);
                studyDAO.deleteEnabledTools();
                for (ContentValues contentValues : study.getEnabledToolsValues()) {
                    studyDAO.insertEnabledTools(contentValues);
                }
                // The status config takes the study id before insert because getStudyStatus finds
                // it by _id; a study with id "42" has its status stored and read back under "42".
                study.getStatusConfig().setId(study.getId());
                studyDAO.deleteStatusConfig();
                studyDAO.insertStatusConfig(study.getStatusConfig());
                // Mobile-app config is optional; when it is absent, the delete is skipped and the
                // row stored earlier remains.
                if (study.getMobileAppConfig() != null) {
                    study.getMobileAppConfig().setId(study.getId());
                    studyDAO.deleteMobileAppConfig();
                    studyDAO.insertMobileAppConfig(study.getMobileAppConfig());
                }
                // With calendar integration off, stored calendar events and calendar preferences
                // are cleared on each save.
                if (!study.isCalendarIntegrationEnabled()) {
                    ApiManager.getInstance().getVisitManager().deleteAllCalendarEvents();
                    PreferenceUtils.clearCalendarPreferences();
                }
                // The study is published to shared state last, after the database writes above
                // have finished.
                CentrosHealth.getEventChangeManager().getState().setCurrentStudy(study);
            }
            return Boolean.TRUE;
        });
    }

    @Override
    public Study getStudyDataFromDB() {
        return studyDAO.getStudyDataFromDB();
    }

    @Override
    public StatusConfig getStudyStatus(String studyId) {
        return studyDAO.getStudyStatus(studyId);
    }

    @Override
    public MobileAppConfig getMobileAppConfig(String studyId) {
        return studyDAO.getMobileAppConfig(studyId);
    }
}
