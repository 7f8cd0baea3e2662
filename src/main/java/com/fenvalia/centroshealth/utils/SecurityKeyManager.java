package com.fenvalia.centroshealth.utils;

import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
Manages security key operation
 */

public class SecurityKeyManager implements SecurityKeyProvider {
    private final AndroidAppKey androidAppKey;

    private final Encryptor encryptor;
    private final Decryptor decryptor;

    private SecurityKeyManager(AndroidAppKey appKey) {
        androidAppKey = appKey;
        encryptor = new Encryptor();
        decryptor = new Decryptor();
    }

    /**
     * Holder-class idiom: the instance is built on the first call, and JVM class initialisation
     * makes that thread-safe.
     */
    public static SecurityKeyProvider getInstance() {
        return ClassProviderHelper.INSTANCE;
    }

    @Override
    public String getSecretKey(String encryptedKey) {
        if (encryptedKey != null) {
            try {
                return decryptKey(encryptedKey);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                return generateNewKey();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /*
        this is a decryptkey wrapper method
        that will differ depending on the
        provided android api level
     */
    private String decryptKey(String encryptedKey) {
        // API 23 (M) and above take one decrypt path and older devices another. encryptKey
        // branches the same way so that keys round-trip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return decryptor.decryptData(androidAppKey.getAndroidKeyId(), encryptedKey);
        else
            return decryptor.decryptDataOldVersion(androidAppKey.getAndroidKeyId(), encryptedKey);
    }

    /*
        this is an encryptkey wrapper method
        that will differ depending on the
        provided android api level
     */
    private String encryptKey(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return encryptor.encryptText(androidAppKey.getAndroidKeyId(), text);
        else
            return encryptor.encryptTextOldVersion(androidAppKey.getAndroidKeyId(), text);
    }

    /*
        Generate new key
     */

    private String generateNewKey() {
        try {
            // The new key is the hex form of the SHA-512 digest of the key id, encrypted
            // afterwards. 64 digest bytes give 128 hex characters.
            MessageDigest md512 = MessageDigest.getInstance("SHA-512");
            byte[] sha = md512.digest(androidAppKey.getAndroidKeyId().getBytes());//actual sha 512
            return encryptKey(bytesToHex(sha));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    the byte is converted to the valid
    hex format with two degited a number
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes to 0..255, so (byte) -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            // A single digit gets a leading zero so every byte takes exactly two characters, e.g.
            // 10 gives "0a".
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    private static class ClassProviderHelper {
        private static final SecurityKeyManager INSTANCE = new SecurityKeyManager(new AndroidAppKey(true));
    }
}
