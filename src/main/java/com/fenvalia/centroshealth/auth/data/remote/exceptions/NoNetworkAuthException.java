/*
 * Message-less exception emitted when no connection is available, whether found before sending or
 * reported by Volley.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions;

public class NoNetworkAuthException extends Exception {

}
