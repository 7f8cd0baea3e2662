/*
 * Declares two plain constants with no fields or methods.
 */
package com.fenvalia.centroshealth.enums;

public enum EncryptionType {
    ANDROID_ID_AND_IMEI,
    ANDROID_ID;
}
