/*
 * Reverses `Encryptor`: Base64 text is decoded and decrypted, either with an AES-GCM key kept in
 * the Android keystore under an alias or, for the older format, with a Blowfish key built from a
 * caller string. Each call returns the plain text, or null after printing the stack trace when
 * anything fails. The keystore is loaded once, in the constructor.
 */
package com.fenvalia.centroshealth.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Decryptor {

  private KeyStore keyStore;

  Decryptor() {
    initKyeStore();
  }

  /**
   * The alias, tag length and IV must match those used by `Encryptor.encryptText`. An unknown
   * alias or a failed tag check ends in null.
   */
  String decryptData(final String alias, final String encryptedData) {
    String decryptedText;

    try {
      final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

      GCMParameterSpec spec = new GCMParameterSpec(128, "STATIC_IV_KY".getBytes());
      cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), spec);

      byte[] decodedData = Base64.decode(encryptedData, Base64.DEFAULT);
      decryptedText = new String(cipher.doFinal(decodedData), StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      decryptedText = null;
    }

    return decryptedText;
  }

  String decryptDataOldVersion(String key, String encryptedData) {
    String decrypted;

    try {
      // The key bytes are the platform default-charset encoding of `key`. They must match the
      // bytes used by `Encryptor.encryptTextOldVersion`.
      SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "Blowfish");
      Cipher cipher = Cipher.getInstance("Blowfish");
      cipher.init(Cipher.DECRYPT_MODE, sks);

      byte[] decryptedMessageBytes = Base64.decode(encryptedData, Base64.DEFAULT);
      decrypted = new String(cipher.doFinal(decryptedMessageBytes), StandardCharsets.UTF_8);
    } catch (Exception ex) {
      ex.printStackTrace();
      decrypted = null;
    }
    return decrypted;
  }

  private SecretKey getSecretKey(final String alias) {
    SecretKey secretKey = null;
    try {
      KeyStore.SecretKeyEntry secretKeyEntry =
        (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
      secretKey = secretKeyEntry.getSecretKey();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return secretKey;
  }

  private void initKyeStore() {
    try {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
      // `AndroidKeyStore` is loaded with null parameters. On failure `keyStore` stays null, and
      // later calls fail inside their own try blocks and return null.
      keyStore.load(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
