package com.fenvalia.centroshealth;

/**
 * Marker interface. Every activity that implements this interface expected to not require entering PIN.
 */
public interface PinVerificationNotRequiredScreen {
}
