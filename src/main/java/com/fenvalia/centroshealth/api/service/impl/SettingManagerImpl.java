/*
 * Implements SettingManager as a thin layer. SMS opt-in, verification and opt-out go to
 * SettingsNetworkHandler, and device calendars are read through SettingsDAOImpl. Tool checks are
 * answered from a Study's enabled-tools list. The SMS methods wrap the caller's listener, so a
 * null listener is tolerated at this layer, and the calendar read is returned as a Single built by
 * RxConcurrencyUtils.singleIoMain.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.AndroidCalendar;
import com.fenvalia.centroshealth.api.model.EnabledTools;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.service.SettingManager;
import com.fenvalia.centroshealth.api.service.dao.SettingDAO;
import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.CentrosError;

import io.reactivex.Single;

import java.util.List;

public class SettingManagerImpl implements SettingManager {

    private SettingsNetworkHandler settingsNetworkHandler;
    private SettingDAO settingDAO;

    /**
     * The handler builds its own SettingsDAOImpl from the same arguments, so each manager ends up
     * with two DAO instances.
     */
    public SettingManagerImpl(DatabaseHelper dbHelper, String baseUrl, Context mContext) {
        settingsNetworkHandler = new SettingsNetworkHandler(dbHelper, baseUrl,mContext);
        settingDAO = new SettingsDAOImpl(dbHelper, baseUrl,mContext);
    }

    @Override
    public void optInSMSNotification(String smsPhoneNumber, DataLoadListener<Study, CentrosError> listener) {
        // The wrapper forwards both outcomes unchanged and skips them when listener is null.
        // Verify and disable below follow the same pattern.
        settingsNetworkHandler.enableSMSNotification(smsPhoneNumber, new DataLoadListener<Study, CentrosError>() {
            @Override
            public void onDataLoad(Study data) {
                if (listener != null) listener.onDataLoad(data);
            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void verifySMSNotification(String smsRegistrationCode, DataLoadListener<Study, CentrosError> listener) {
        settingsNetworkHandler.verifySMSNotification(smsRegistrationCode, new DataLoadListener<Study, CentrosError>() {
            @Override
            public void onDataLoad(Study data) {
                if (listener != null) listener.onDataLoad(data);
            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void disableSMSNotification(DataLoadListener<Study, CentrosError> listener) {
        settingsNetworkHandler.disableSMSNotification(new DataLoadListener<Study, CentrosError>() {
            @Override
            public void onDataLoad(Study data) {
                if (listener != null) listener.onDataLoad(data);
            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public Single<List<AndroidCalendar>> getAndroidCalendarListAsync() {
        // The calendar query is handed over as a lambda for RxConcurrencyUtils to run, instead of
        // being run directly here.
        return RxConcurrencyUtils.singleIoMain(() -> settingDAO.getAndroidCalendarList());
    }


    @Override
    public boolean isSmsEnabled(Study study) {
        return isToolEnabled(study, EnabledToolsEnum.SMS.getCode());
    }

    @Override
    public boolean isStatusEnabled(Study study) {
        return isToolEnabled(study, EnabledToolsEnum.STATUS.getCode());
    }

    /**
     * Returns false for a null study or a null tools list. Otherwise it builds an EnabledTools
     * from the code and relies on that type's equality inside contains. Both isSmsEnabled and
     * isStatusEnabled pass their code through smsCode.
     */
    private boolean isToolEnabled(Study study, String smsCode) {
        return study != null && study.getEnabledTools() != null &&
                study.getEnabledTools().contains(new EnabledTools(smsCode));
    }

}
