/*
 * Encrypts text into Base64 strings using one of two schemes. The first is AES-GCM with a key that
 * is generated on first use and stored in the Android keystore under a caller-given alias. The
 * second, older scheme is Blowfish with a key built from a caller string. `Decryptor` must use the
 * same alias, tag length and IV to read the results. Failures print a stack trace and yield null
 * rather than throwing.
 */
package com.fenvalia.centroshealth.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Encryptor {

  private KeyStore keyStore;

  Encryptor() {
    initKyeStore();
  }

  String encryptText(final String alias, final String textToEncrypt) {
    String encryptedText = null;

    try {
      SecretKey secret;
      // An existing alias reuses its stored key. Otherwise a new key is generated under that
      // alias, so the first call for an alias creates the key that later calls and `Decryptor`
      // rely on.
      if (keyStore.containsAlias(alias)) secret = (SecretKey) keyStore.getKey(alias, null);
      else secret = getSecretKey(alias);

      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

      // A 128-bit authentication tag is appended to the ciphertext, so output bytes equal the
      // input length plus 16.
      GCMParameterSpec spec = new GCMParameterSpec(128, "STATIC_IV_KY".getBytes());
      cipher.init(Cipher.ENCRYPT_MODE, secret, spec);

      byte[] encodedBytes = cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8));

      // `Base64.DEFAULT` inserts line breaks in long output; `Decryptor` decodes with the same
      // flag.
      encryptedText = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return encryptedText;
  }

  private SecretKey getSecretKey(final String alias) {
    SecretKey secret = null;
    try {
      KeyGenerator keyGenerator =
        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

      // The key is limited to encrypt/decrypt in GCM mode with no padding. Disabling randomized
      // encryption is what allows `encryptText` to pass its own GCM IV spec.
      keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
          KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
          .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
          .setRandomizedEncryptionRequired(false)
          .build());

      secret = keyGenerator.generateKey();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return secret;
  }

  String encryptTextOldVersion(String key, String textToEncrypt) {
    String encrypted;
    try {
      SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "Blowfish");
      // The algorithm name alone leaves the mode and padding to the provider's defaults, which
      // `decryptDataOldVersion` uses too.
      Cipher cipher = Cipher.getInstance("Blowfish");
      cipher.init(Cipher.ENCRYPT_MODE, sks);
      byte[] encrypedPwdBytes = cipher.doFinal((textToEncrypt.getBytes()));

      encrypted = Base64.encodeToString(encrypedPwdBytes, Base64.DEFAULT);
    } catch (Exception ex) {
      ex.printStackTrace();
      encrypted = null;
    }
    return encrypted;
  }

  private void initKyeStore() {
    try {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
      // On failure `keyStore` stays null. `encryptText` then throws inside its try block and
      // returns null.
      keyStore.load(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
