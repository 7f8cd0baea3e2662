package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to a challenge: the challenge name and the session it came with.
 */
public abstract class ChallengeRequest {

    @JsonProperty("name")
    private String name;

    @JsonProperty("session")
    private String session;

    ChallengeRequest(String name, String session) {
        this.name = name;
        this.session = session;
    }

    public String getName() {
        return name;
    }

    public String getSession() {
        return session;
    }
}
