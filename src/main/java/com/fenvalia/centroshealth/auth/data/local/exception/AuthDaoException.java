/*
 * Checked exception with an optional message; the no-argument constructor leaves it null.
 */
package com.fenvalia.centroshealth.auth.data.local.exception;

public class AuthDaoException extends Exception {

    public AuthDaoException() {
    }

    public AuthDaoException(String message) {
        super(message);
    }
}
