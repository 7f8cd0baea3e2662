/*
 * Checked exception with no message or cause, carrying nothing beyond its type.
 */
package com.fenvalia.centroshealth.auth.data;

public class PinVerificationLockedOfflineException extends Exception {
  public PinVerificationLockedOfflineException() {
    super();
  }
}
