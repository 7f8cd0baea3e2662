/*
 * Maps question value type keys to constants using a case-insensitive lookup.
 */
package com.fenvalia.centroshealth.enums;

public enum QuestionValueTypeEnum {
    MULTIPLE_CHOICE("multiple-choice"), NUMBER("number"), DATE("date"), TEXT("text"), INSTRUCTIONAL("instructional");

    private String title;

    QuestionValueTypeEnum(String title) {
        this.title = title;
    }

    public String getString() {
        return title;
    }

    /**
     * Example: "Number" gives NUMBER; null or any other text throws IllegalArgumentException with
     * no message.
     */
    public static QuestionValueTypeEnum getEnum(String value) {
        for (QuestionValueTypeEnum qvte : QuestionValueTypeEnum.values()) {
            if (qvte.getString().equalsIgnoreCase(value))
                return qvte;

        }
        throw new IllegalArgumentException();
    }
}
