/*
 * Turns each logback event into a pretty-printed JSON record that carries device, study and user
 * context, or into an empty string when the event is filtered out. doLayout first calls
 * getLogFormat, which fills a LogFormat from the event, its first caller frame, static
 * CentrosHealth settings and the event manager's current state. It then applies a level threshold:
 * the patient level when a patient is logged in, otherwise the global level. An event that passes
 * is wrapped in EventLogFormat, serialized by the shared object mapper and preceded by a line
 * separator.
 */
package com.fenvalia.centroshealth;

import android.os.Build;
import android.text.TextUtils;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.CoreConstants;
import ch.qos.logback.core.LayoutBase;

import com.fenvalia.centroshealth.api.model.EventLogFormat;
import com.fenvalia.centroshealth.api.model.LogFormat;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.enums.LogLevelEnum;
import com.fenvalia.centroshealth.state.EventChangeManager;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.LoggerUserRole;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import java.io.IOException;

/**
 * CustomLoggerLayout has doLayout(ILoggingEvent loggingEvent) function which returns extended Layout Format in doLayout(ILoggingEvent loggingEvent).
 */
public class CustomLoggerLayout extends LayoutBase<ILoggingEvent> {

    /**
     * Avoids repeating the maker when the model already begins with it; for example manufacturer
     * "Google" and model "Google Pixel" give "Google Pixel", while "samsung" and "SM-G9" give
     * "Samsung SM-G9". The startsWith test is case-sensitive.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace run and leaves every
     * other character unchanged. Null or empty input is returned as it is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // A non-letter does not reset the flag, so "3d model" becomes "3D Model".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    @Override
    public String doLayout(ILoggingEvent loggingEvent) {
        final StringBuilder buf = new StringBuilder();
        // getLogFormat returns null only for a null event, and in that case the result is an empty
        // string.
        LogFormat logFormat = getLogFormat(loggingEvent, loggingEvent.getCallerData());
        if (logFormat != null) {
            try {
                String logFormatJson = "";
                boolean isPatientLogin = PreferenceUtils.getUserCredenials();
                int logLevelId = LogLevelEnum.getEnum(logFormat.getLevel()).getId();

                // At most one of the two tests can pass, because they require opposite login
                // states. A passing event must have a level id no greater than the threshold's id;
                // for a threshold id of 3, level ids 2 and 3 pass and 4 does not.
                if (isPatientLogLevel(isPatientLogin, logLevelId) || isGlobalLogLevel(isPatientLogin, logLevelId)) {
                    EventLogFormat eventLogFormat = new EventLogFormat(logFormat);
                    logFormatJson = JsonParserHelper.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(eventLogFormat);

                    // Both appends come after serialization, so when serialization throws, the
                    // buffer stays empty and nothing partial is written.
                    buf.append(CoreConstants.LINE_SEPARATOR);
                    buf.append(logFormatJson);
                }
            } catch (IOException e) {
                Log.e(CustomLoggerLayout.class.getName(), e.getMessage());
            }
        }
        return buf.toString();
    }

    private boolean isGlobalLogLevel(boolean isPatientLogin, int logLevelId) {
        String globalLogLevel = CentrosHealth.getGlobalLogLevel();
        // When no global level is set, every event passes while no patient is logged in.
        return !isPatientLogin && (TextUtils.isEmpty(globalLogLevel) || (logLevelId <= LogLevelEnum.getEnum(globalLogLevel).getId()));
    }

    private boolean isPatientLogLevel(boolean isPatientLogin, int logLevelId) {
        String patientLogLevel = CentrosHealth.getPatientLogLevel();
        // Unlike the global check, an empty patient level blocks every event for a logged-in
        // patient.
        return isPatientLogin && !TextUtils.isEmpty(patientLogLevel) && (logLevelId <= LogLevelEnum.getEnum(patientLogLevel).getId());
    }

    private LogFormat getLogFormat(ILoggingEvent loggingEvent, StackTraceElement[] cd) {
        if (loggingEvent == null) {
            return null;
        }

        LogFormat logFormatModel = new LogFormat();

        logFormatModel.setDate(DateUtils.getCurrentGMTDateTimeForLogger());
        logFormatModel.setLevel(loggingEvent.getLevel().toString());
        // The raw message pattern, not the formatted text, is compared. An event logged with the
        // literal pattern "payload" has its argument array stored as the payload, and no message
        // is set.
        if (loggingEvent.getMessage().equals("payload")) {
            logFormatModel.setPayload(loggingEvent.getArgumentArray());
        } else {
            String message = "";
            if (!TextUtils.isEmpty(loggingEvent.getFormattedMessage())) {
                // Only "\n" characters are removed, so the message stays on one line; carriage
                // returns are kept.
                message = loggingEvent.getFormattedMessage().replaceAll("\n", "");
            }
            logFormatModel.setMessage(message);
        }

        if ((cd != null) && (cd.length > 0)) {
            // The first frame of caller data is where the log call was made.
            logFormatModel.setLocation(cd[0].toString());
        }

        String appName = "Android";
        if (CentrosHealth.isSiteBased()) {
            appName = "Engage-on-Site (Android)";
        }
        logFormatModel.setSource(appName);

        EventChangeManager eventChangeManager = CentrosHealth.getEventChangeManager();
        EventState eventState = null;
        if (eventChangeManager != null) {
            eventState = eventChangeManager.getState();
        }
        // Study identifiers are set only when both an event state and a current study exist;
        // otherwise these fields are left unset.
        if (eventState != null) {
            Study currentStudy = eventState.getCurrentStudy();
            if (currentStudy != null) {
                logFormatModel.setStudyId(currentStudy.getStudyId());
                logFormatModel.setSiteId(currentStudy.getSiteId());
                logFormatModel.setPatientId(currentStudy.getPatientId());
                logFormatModel.setStudyProtocolId(currentStudy.getStudyProtocolId());
                logFormatModel.setStudyPatientId(currentStudy.getStudyPatientId());
            }
        }

        // With no event state available, the device is reported as not rooted.
        if (eventState != null && eventState.isDeviceRooted()) {
            logFormatModel.setIsJailbroken("yes");
        } else {
            logFormatModel.setIsJailbroken("no");
        }

        // User id and role are added only in site-based mode.
        if (CentrosHealth.isSiteBased() && eventState != null) {
            User coordinator = eventState.getUser();
            if (coordinator != null) {
                logFormatModel.setUserId(coordinator.getId());
                logFormatModel.setRole(LoggerUserRole.getRole(coordinator));
            }
        }

        logFormatModel.setHardwareVersion(getDeviceName());
        logFormatModel.setOsVersion("Android " + Build.VERSION.RELEASE);
        logFormatModel.setEngageAppVersion("2.19");

        return logFormatModel;
    }
}
