/*
 * Base type for a server challenge; Jackson picks one of the three registered subclasses from the
 * JSON "name" value.
 */
package com.fenvalia.centroshealth.auth.data.remote.response.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * visible = true keeps "name" in the data so it also fills the name field; with default settings,
 * a name not listed here fails deserialization.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, visible = true, property = "name")
@JsonSubTypes({

        @JsonSubTypes.Type(value = NewPinRequiredChallenge.class, name = "newPinRequired"),
        @JsonSubTypes.Type(value = NewSecurityQuestionAnswersRequiredChallenge.class, name = "newSecurityQuestionAnswersRequired"),
        @JsonSubTypes.Type(value = VerifySecurityQuestionAnswerChallenge.class, name = "securityQuestionAnswerVerifier")
})
public abstract class Challenge {

    @JsonProperty("name")
    private String name;

    // Session to send back in the matching ChallengeRequest.
    @JsonProperty("session")
    private String session;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

}
