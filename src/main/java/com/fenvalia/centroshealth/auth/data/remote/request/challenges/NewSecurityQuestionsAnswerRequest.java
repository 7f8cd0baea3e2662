package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewSecurityQuestionAnswersRequiredChallenge;

public class NewSecurityQuestionsAnswerRequest extends ChallengeRequest{

    @JsonProperty("answers")
    private SecurityQuestionAnswer[] answers;

    public NewSecurityQuestionsAnswerRequest(String session, SecurityQuestionAnswer[] answers) {
        // The array is kept by reference, so later changes by the caller show in the request.
        super(NewSecurityQuestionAnswersRequiredChallenge.NAME, session);
        this.answers = answers;
    }

    public SecurityQuestionAnswer[] getAnswers() {
        return answers;
    }

}
