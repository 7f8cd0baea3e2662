/*
 * Immutable question built by Jackson through the @JsonCreator constructor; unknown fields are
 * ignored. equals and hashCode both depend on id alone, so the two stay consistent.
 */
package com.fenvalia.centroshealth.auth.data.remote.response.challenges;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * One question offered by NewSecurityQuestionAnswersRequiredChallenge. Two questions are equal
 * when their ids are, whatever their text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecurityQuestionResponse implements Serializable {

    private final String id;
    private final String question;

    @JsonCreator
    public SecurityQuestionResponse(@JsonProperty("id") String id, @JsonProperty("question") String question) {
        this.id = id;
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so an instance of a subclass with the same id also counts as equal. Two
        // questions whose ids are both null compare equal.
        return o instanceof SecurityQuestionResponse && Objects.equals(id, ((SecurityQuestionResponse) o).id);
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null id, matching equals on null ids.
        return Objects.hashCode(id);
    }
}
