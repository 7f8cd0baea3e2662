/*
 * PIN verification body that sets flow "pin" itself rather than extending AuthRequest, so it
 * carries no scope property.
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifyPinRequest {

    private static final String FLOW_NAME = "pin";

    @JsonProperty("pin")
    private String pin;

    @JsonProperty("flow")
    private String flow;

    public VerifyPinRequest(String pin) {
        this.pin = pin;
        this.flow = FLOW_NAME;
    }

    public String getPin() {
        return pin;
    }

    public String getFlow() {
        return flow;
    }
}
