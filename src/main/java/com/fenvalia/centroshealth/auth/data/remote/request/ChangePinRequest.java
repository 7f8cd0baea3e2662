/*
 * Request body for changing the PIN: callers set only the pin, and getName always returns the
 * fixed name "pin".
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChangePinRequest {

    @JsonProperty("name")
    private static final String FLOW_NAME = "pin";

    @JsonProperty("pin")
    private String pin;

    public ChangePinRequest(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    public String getName() {
        return FLOW_NAME;
    }
}
