/*
 * Declares study data access: a blocking read of the stored Study, loaders that report through a
 * DataLoadListener, and an RxJava replacement of the stored study. Status and mobile-app
 * configuration lookups are keyed by study id.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.MobileAppConfig;
import com.fenvalia.centroshealth.api.model.StatusConfig;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;

import io.reactivex.Single;

public interface StudyManager {

    Study getStudyDataFromDB();


    /**
     * Needs the current User passed in, unlike reCalculateStudyData, which takes only the
     * callback.
     */
    void fetchStudyData(DataLoadListener<Study, CentrosError> callback, User currentUser);

    void reCalculateStudyData(DataLoadListener<Study, CentrosError> callback);

    Single<Boolean> deleteAndInsertStudyAsync(Study study);

    /**
     * @return the status configuration for the study
     */
    StatusConfig getStudyStatus(String studyId);

    /**
     * Takes the study id, while AuthService.checkMobileAppVersion takes no argument.
     */
    MobileAppConfig getMobileAppConfig(String studyId);
}
