/*
 * Locked-PIN auth error that can carry an Action for the caller; the action is fixed at
 * construction and stays null when the no-argument constructor is used.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * PIN verification is locked.
 * Contains the action that must be performed.
 */
public class PinVerificationIsLockedAuthException extends HttpAuthException {

    public static final String CODE = "1027";

    private Action action;

    public PinVerificationIsLockedAuthException() {
    }

    public PinVerificationIsLockedAuthException(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
