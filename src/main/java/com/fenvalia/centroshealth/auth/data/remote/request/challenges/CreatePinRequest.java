/*
 * Request that answers the new-PIN challenge: it sends the chosen PIN under the challenge name
 * taken from NewPinRequiredChallenge, along with the session.
 */
package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewPinRequiredChallenge;

public class CreatePinRequest extends ChallengeRequest{

    @JsonProperty("pin")
    private String pin;

    public CreatePinRequest(String session, String pin) {
        super(NewPinRequiredChallenge.NAME, session);
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }
}
