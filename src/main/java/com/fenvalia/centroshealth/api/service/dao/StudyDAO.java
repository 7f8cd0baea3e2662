/*
 * Insert, delete and read methods for the study, its enabled tools, status config and mobile app
 * config; enabled tools go in as raw ContentValues, and the study itself is read without any id.
 */
package com.fenvalia.centroshealth.api.service.dao;

import android.content.ContentValues;

import com.fenvalia.centroshealth.api.model.MobileAppConfig;
import com.fenvalia.centroshealth.api.model.StatusConfig;
import com.fenvalia.centroshealth.api.model.Study;

public interface StudyDAO {
    Study getStudyDataFromDB();

    void insertStudy(Study study);

    void insertEnabledTools(ContentValues toolsList);

    void insertStatusConfig(StatusConfig statusConfig);

    void deleteStudy();

    void deleteEnabledTools();

    void deleteStatusConfig();

    void insertMobileAppConfig(MobileAppConfig mobileAppConfig);

    void deleteMobileAppConfig();

    /**
     * Configs are looked up by study id.
     */
    MobileAppConfig getMobileAppConfig(String studyId);

    StatusConfig getStudyStatus(String studyId);
}
