/*
 * Maps question type keys, such as "yesno" or "numericRatingScale", to constants. getEnum and
 * isValidValue use the same case-insensitive comparison, so any value that isValidValue accepts
 * never throws in getEnum.
 */
package com.fenvalia.centroshealth.enums;

public enum QuestionTypeEnum {
    MULTI_CHOICE("multiple-choice"),  YES_NO("yesno"), PAIN("pain"), TEXT("text"), NUMBER("number"),
    DATE("date"), INSTRUCTIONAL_TEXT("instructional-text"), FREE_TEXT("free-text"), VERTICALVAS("verticalVas"),
    SLIDER("slider"), NRS("numericRatingScale"), MATRIX_START("matrix-start"), MATRIX_MULTI_CHOICE("matrix-subrow-multiple-choice"), MATRIX_END("matrix-end"),

    REVIEW("review");


    private String title;

    QuestionTypeEnum(String title) {
        this.title = title;
    }

    public String getString() {
        return title;
    }

    /**
     * Example: "YesNo" matches YES_NO; when nothing matches, it throws with the offending value
     * quoted in the message.
     */
    public static QuestionTypeEnum getEnum(String value) {
        for (QuestionTypeEnum qte : QuestionTypeEnum.values()) {
            if (qte.getString().equalsIgnoreCase(value))
                return qte;

        }
        throw new IllegalArgumentException("Invalid value passed to QuestionTypeEnum.getEnum(): \"" + value + "\"");
    }

    /**
     * Returns false for null, since equalsIgnoreCase(null) is false.
     */
    public static boolean isValidValue(String value) {
        for (QuestionTypeEnum qte : QuestionTypeEnum.values()) {
            if (qte.getString().equalsIgnoreCase(value))
                return true;

        }
        return false;
    }
}
