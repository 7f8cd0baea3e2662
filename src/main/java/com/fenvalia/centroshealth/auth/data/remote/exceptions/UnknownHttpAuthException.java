/*
 * Concrete fallback the parser returns when an error reply cannot be read into a listed subtype.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions;

public class UnknownHttpAuthException extends HttpAuthException {

}
