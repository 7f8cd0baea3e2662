/*
 * Maps slider lock keys to constants, with WHOLE as the default.
 */
package com.fenvalia.centroshealth.enums;

public enum SlideLockTypeEnum {
    WHOLE("wholes"), TENTHS("tenths"), MIN_MAX_TICKS("ticks");

    private String title;

    SlideLockTypeEnum(String title) {
        this.title = title;
    }

    public String getString() {
        return title;
    }

    /**
     * Never throws: "TICKS" gives MIN_MAX_TICKS, while null or unknown text such as "halves" falls
     * back to WHOLE.
     */
    public static SlideLockTypeEnum getEnum(String value) {
        for (SlideLockTypeEnum slte : SlideLockTypeEnum.values()) {
            if (slte.getString().equalsIgnoreCase(value))
                return slte;

        }
        return WHOLE;
    }
}
