/*
 * Supplies a secret key string derived from a given key value.
 */
package com.fenvalia.centroshealth.utils;

public interface SecurityKeyProvider {
    String getSecretKey(String key);
}
