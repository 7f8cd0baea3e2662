package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreatePinRequest extends ChallengeRequest{

    @JsonProperty("pin")
    private String pin;

    public CreatePinRequest(String session, String pin) {
        // Same name string as NewPinRequiredChallenge.NAME, written here as a literal.
        super("newPinRequired", session);
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }
}
