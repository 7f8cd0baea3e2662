package com.fenvalia.centroshealth.enums;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.earlylook.R;

/**
 * Tools a study can enable, keyed by the code the server sends in Study.enabledTools. SMS, STATUS
 * and MOBILE_CONFIG switch features on and are not listed on the tools screen.
 */
public enum EnabledToolsEnum {
    /**
     * Titles are read through the app context when the class first loads, so
     * CentrosHealth.getAppContext() must already return a context by then.
     */
    PRIVATE_DIARY("privateDiary", R.string.private_diary, R.drawable.tools_private_diary),
    CONTENT_LIBRARY("contentLibrary", R.string.content_library, R.drawable.tools_content_library),
    CLINIC_INFORMATION("clinicInformation", R.string.clinic_information, R.drawable.tools_clinic_information),
    EPISODICQUESTIONNAIRES("episodicQuestionnaires", R.string.episodic_questionnaires, R.drawable.tools_episodic_questionnaires),
    SMS("sms", R.string.SMS_Opt_In, R.drawable.tools_sms),
    STATUS("status", R.string.status, R.drawable.tools_status),
    MOBILE_CONFIG("mobileConfig", R.string.mobile_config, R.drawable.tools_mobile_config);

    private final String code;
    private final int stringId;
    private final int drawable;
    private String text;

    EnabledToolsEnum(String code, int stringId, int drawable) {
        this.code = code;
        this.stringId = stringId;
        this.drawable = drawable;
        this.text = CentrosHealth.getAppContext().getResources().getString(stringId);
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public int getDrawable() {
        return drawable;
    }

    /**
     * Matches the server code ignoring case. Unknown or null codes give null, which
     * Study.setEnabledTools uses to drop them.
     */
    public static EnabledToolsEnum getEnumValue(String code) {
        for (EnabledToolsEnum tool : values()) {
            if (tool.code.equalsIgnoreCase(code))
                return tool;
        }
        return null;
    }

    /**
     * Titles are cached from load time. Call this after the string resources change.
     */
    public static void refreshAll() {
        for (EnabledToolsEnum tool : values()) {
            tool.text = CentrosHealth.getStringById(tool.stringId);
        }
    }
}
