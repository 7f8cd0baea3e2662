/*
 * Pairs an ActionCode with an optional AuthResponse. The one-argument constructor leaves the
 * response null, which the challenge screens in AuthActivityBase reject with a RuntimeException.
 * Both getters are package-private, so only the auth package reads them.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.data.remote.response.AuthResponse;

import java.io.Serializable;

abstract class ActionBase implements Serializable {

    private ActionCode actionCode;
    private AuthResponse authResponse;

    public ActionBase(ActionCode actionCode) {
        this.actionCode = actionCode;
    }

    public ActionBase(ActionCode actionCode, AuthResponse authResponse) {
        this.actionCode = actionCode;
        this.authResponse = authResponse;
    }

    ActionCode getActionCode() {
        return actionCode;
    }

    AuthResponse getAuthResponse() {
        return authResponse;
    }

    @Override
    public String toString() {
        return "Action{" +
                "actionCode=" + actionCode +
                ", authResponse=" + authResponse +
                '}';
    }
}
