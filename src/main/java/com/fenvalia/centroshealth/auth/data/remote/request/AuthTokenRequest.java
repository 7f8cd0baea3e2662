package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An AuthRequest that identifies the patient by a stored token.
 */
public abstract class AuthTokenRequest extends AuthRequest {

    @JsonProperty("token")
    private String token;

    AuthTokenRequest(String flow, String token) {
        super(flow);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
