package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.AndroidCalendar;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.utils.CentrosError;

import io.reactivex.Single;

import java.util.List;

/**
 * The enabled checks take the Study as an argument instead of reading a stored one.
 */
public interface SettingManager {

    /**
     * To determine for the study if the status menu should be displayed
     *
     * @return true if displays the status menu
     */
    boolean isStatusEnabled(Study study);

    /**
     * To determine for the study if the SMS notification opt-in option should be displayed
     *
     * @return true if displays the SMS setting menu item
     */
    boolean isSmsEnabled(Study study);

    /**
     * Opt-in, verification and disabling each hand a Study back through the listener, so callers
     * can refresh study settings from the result.
     */
    void optInSMSNotification(String phoneNumber, DataLoadListener<Study, CentrosError> listener);

    void verifySMSNotification(String verificationCode, DataLoadListener<Study, CentrosError> listener);

    void disableSMSNotification(DataLoadListener<Study, CentrosError> listener);

    Single<List<AndroidCalendar>> getAndroidCalendarListAsync();
}
