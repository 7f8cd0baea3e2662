/*
 * Maps each content kind to the lowercase key that toString returns, and parses such a key back
 * into its constant.
 */
package com.fenvalia.centroshealth.enums;

/**
 * ContentType is enum used to show content of ContentLibrary And Terms/Policy
 */
public enum ContentType {
    CONTENT_LIBRARY("content_library"),
    ABOUT_POLICY("privacy_policy"),
    ABOUT_TERMS("about_terms");

    private String status;

    ContentType(String type) {
        this.status = type;
    }


    @Override
    public String toString() {
        return status;
    }


    /**
     * Compares case-insensitively against toString, so "Privacy_Policy" gives ABOUT_POLICY; a null
     * or unknown key throws IllegalArgumentException with no message.
     */
    public static ContentType getEnumValue(String type) {
        for (ContentType content : values()) {
            if (content.toString().equalsIgnoreCase(type))
                return content;
        }
        throw new IllegalArgumentException();
    }

}
