/*
 * Represents a missing study as an HttpAuthException, with its code string in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.notfound;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class StudyDoesNotExistAuthException extends HttpAuthException {
    public static final String CODE = "1015";
}
