/*
 * Lists the PIN setup options, with titles taken from app resources when the class loads, which
 * needs the application context first. refreshAll reloads each title from its resource id, and
 * getEnum turns a shown title back into its option.
 */
package com.fenvalia.centroshealth.enums;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.earlylook.R;

public enum PinConfigOptionEnum {
    CREATE_PIN(CentrosHealth.getAppContext().getResources().getString(R.string.create_pin_code), R.string.create_pin_code),
    CHANGE_PIN(CentrosHealth.getAppContext().getResources().getString(R.string.change_pin_code), R.string.change_pin_code),
    REMOVE_PIN(CentrosHealth.getAppContext().getResources().getString(R.string.remove_pin_code), R.string.remove_pin_code);

    /**
     * Shared mutable text that refreshAll replaces; stringId is the resource id it is reloaded
     * from.
     */
    private String title;
    private int stringId;

    PinConfigOptionEnum(String title, int stringId ) {
        this.title = title;
        this.stringId = stringId;
    }

    public String getString() {
        return title;
    }


    public static void refreshAll() {
        for (PinConfigOptionEnum pcoe : PinConfigOptionEnum.values()) {
            pcoe.title = CentrosHealth.getStringById(pcoe.stringId);
        }
    }
    /**
     * Matches case-insensitively on the current title; a title from before the last refresh, or
     * null, throws IllegalArgumentException.
     */
    public static PinConfigOptionEnum getEnum (String title) {
        for (PinConfigOptionEnum pcoe : PinConfigOptionEnum.values()) {
            if (pcoe.getString().equalsIgnoreCase(title))
                return pcoe;
        }
        throw new IllegalArgumentException();
    }
}
