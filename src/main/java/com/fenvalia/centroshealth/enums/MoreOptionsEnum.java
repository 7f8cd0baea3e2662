/*
 * Holds the more-options entries, whose titles are read from app resources when the class first
 * loads, so the application context must exist before first use. refreshAll re-reads every title
 * from its stored resource id, and getEnum maps a displayed title back to its constant.
 */
package com.fenvalia.centroshealth.enums;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.earlylook.R;

public enum MoreOptionsEnum {
    SETTINGS(CentrosHealth.getAppContext().getResources().getString(R.string.settings), R.string.settings),
    ABOUT(CentrosHealth.getAppContext().getResources().getString(R.string.about_myhealthbook), R.string.about_myhealthbook),
    LOGOUT(CentrosHealth.getAppContext().getResources().getString(R.string.title_logout), R.string.title_logout),
    LOCALNOTIFICATIONS(CentrosHealth.getAppContext().getResources().getString(R.string.more_options_local_notification_title), R.string.more_options_local_notification_title);

    /**
     * Mutable and shared app-wide; it holds the resolved text, while stringId keeps the resource
     * id that refreshAll reloads from.
     */
    private String title;
    private int stringId;

    MoreOptionsEnum(String title, int stringId) {
        this.title = title;
        this.stringId = stringId;
    }

    public String getString() {
        return title;
    }

    public static void refreshAll() {
        for (MoreOptionsEnum moe : MoreOptionsEnum.values()) {
            moe.title = CentrosHealth.getStringById(moe.stringId);
        }
    }

    /**
     * Matches against the current titles ignoring case, so it only recognizes text consistent with
     * the last refresh; any other text, including null, throws IllegalArgumentException.
     */
    public static MoreOptionsEnum getEnum (String title) {
        for (MoreOptionsEnum moe : MoreOptionsEnum.values()) {
            if (moe.getString().equalsIgnoreCase(title))
                return moe;
        }
        throw new IllegalArgumentException();
    }



}
