/*
 * Wrong-PIN auth error that also carries how many attempts remain, holding the -1 sentinel until a
 * caller sets the count.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * {@link HttpAuthException} with code {@code 1025} and attempts left param
 */
public class InvalidPinAuthException extends HttpAuthException {

    public static final int ATTEMPT_LEFT_DEF_VALUE = -1;

    public static final String CODE = "1025";

    private int attemptsLeft;

    public InvalidPinAuthException() {
        attemptsLeft = ATTEMPT_LEFT_DEF_VALUE;
    }

    public int getAttemptsLeft() {
        return attemptsLeft;
    }

    public void setAttemptsLeft(int attemptsLeft) {
        this.attemptsLeft = attemptsLeft;
    }

    @Override
    public String getMessage() {
        // Appends the count, so a base message "Invalid PIN" with 2 attempts left reads "Invalid
        // PIN attemptsLeft: 2"; unset, it ends in -1.
        return super.getMessage() + " attemptsLeft: " + attemptsLeft;
    }

}
