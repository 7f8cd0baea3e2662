package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NewSecurityQuestionsAnswerRequest extends ChallengeRequest{

    @JsonProperty("answers")
    private SecurityQuestionAnswer[] answers;

    public NewSecurityQuestionsAnswerRequest(String session, SecurityQuestionAnswer[] answers) {
        // Same name as NewSecurityQuestionAnswersRequiredChallenge.NAME. The array is kept by
        // reference, so later changes by the caller show in the request.
        super("newSecurityQuestionAnswersRequired", session);
        this.answers = answers;
    }

    public SecurityQuestionAnswer[] getAnswers() {
        return answers;
    }

}
