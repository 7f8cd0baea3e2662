/*
 * Routes crash reporting through Firebase Crashlytics. init sets collection on or off and tags the
 * device id, nonFatal records caught exceptions, and logUserData attaches the patient, site and
 * study identifiers to later reports. Both gating checks return true as written, so every call
 * reaches Crashlytics.
 */
package com.fenvalia.centroshealth.utils;

import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashLogger {

    private static final Logger logger = LoggerFactory.getLogger(CrashLogger.class);

    public static void init() {
        if (isGoogleConfigPresent()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isRelease());
            setAndroidId();
        }
    }

    public static void nonFatal(Exception ex) {
        if (isGoogleConfigPresent() && isRelease()) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * A null user is only logged locally, and no Crashlytics keys are changed.
     */
    public static void logUserData(User user) {
        if (user == null) {
            logger.info("User is null, can not set it to Crashlytics");
            return;
        }
        if (isGoogleConfigPresent()) {
            setPatientId(user.getId());
            setSiteId(user.getCurrentSiteId());
            setStudyId(user.getCurrentStudyId());
        }
    }

    private static void setAndroidId() {
        String devId = CentrosHealth.getAndroidId();
        // TextUtils.isEmpty covers both null and empty ids, so no blank device key is ever sent.
        if (!TextUtils.isEmpty(devId)) {
            FirebaseCrashlytics.getInstance().setCustomKey("device_id", devId);
        } else {
            logger.info("Android ID is null, can not set it to Crashlytics");
        }
    }

    /**
     * The patient id becomes the Crashlytics user id; site and study go in as custom keys.
     */
    private static void setPatientId(String patientId) {
        FirebaseCrashlytics.getInstance().setUserId(patientId);
    }

    private static void setStudyId(String studyId) {
        FirebaseCrashlytics.getInstance().setCustomKey("study_id", studyId);
    }

    private static void setSiteId(String siteId) {
        FirebaseCrashlytics.getInstance().setCustomKey("site_id", siteId);
    }

    private static boolean isGoogleConfigPresent() {
        return true;
    }

    private static boolean isRelease() {
        return true;
    }
}
