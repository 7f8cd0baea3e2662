/*
 * Holds a parsed authentication reply with three optional parts: the identity, the token and a
 * pending challenge. Jackson skips unknown fields, so extra server fields do not break parsing,
 * and any part absent from the JSON stays null.
 */
package com.fenvalia.centroshealth.auth.data.remote.response;

import com.fenvalia.centroshealth.auth.data.remote.response.challenges.Challenge;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResponse implements Serializable {

    @JsonProperty("identity")
    private Identity identity;

    @JsonProperty("token")
    private Token token;

    /**
     * Declared as the abstract Challenge; Jackson picks the concrete subclass from the challenge's
     * "name" value.
     */
    @JsonProperty("challenge")
    private Challenge challenge;

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    @Override
    public String toString() {
        return "AuthResponse{" +
                "identity=" + identity +
                ", token=" + token +
                ", challenge=" + challenge +
                '}';
    }
}
