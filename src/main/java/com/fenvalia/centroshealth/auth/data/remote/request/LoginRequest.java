/*
 * Login request: passes flow "pin" and the token to AuthTokenRequest, then adds the entered PIN as
 * the "pin" property.
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginRequest extends AuthTokenRequest {

    private static final String FLOW_NAME = "pin";

    @JsonProperty("pin")
    private String pin;

    public LoginRequest(String token, String pin) {
        super(FLOW_NAME, token);
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

}
