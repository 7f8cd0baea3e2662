/*
 * Carries the required answer count, the offered questions and any earlier answers from the view
 * model to the list adapter. isPromptQuestion counts null as the prompt, so a row with no choice
 * is handled the same as one showing the placeholder.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.SecurityQuestionResponse;

import java.util.List;

class SecurityQuestionsData {

    private int answerCount;
    /**
     * SecurityQuestionListAdapter.setData inserts the prompt entry into this list.
     */
    private List<SecurityQuestionResponse> securityQuestions;
    /**
     * Null when nothing has been answered yet.
     */
    private SecurityQuestionAnswer[] answers;

    SecurityQuestionsData(int answerCount,
                          List<SecurityQuestionResponse> securityQuestions,
                          SecurityQuestionAnswer[] answers) {
        this.answerCount = answerCount;
        this.securityQuestions = securityQuestions;
        this.answers = answers;
    }

    static boolean isPromptQuestion(SecurityQuestionResponse securityQuestion) {
        return securityQuestion == null || "PROMPT_QUESTION_ID".equals(securityQuestion.getId());
    }

    int getAnswerCount() {
        return answerCount;
    }

    List<SecurityQuestionResponse> getSecurityQuestions() {
        return securityQuestions;
    }

    public SecurityQuestionAnswer[] getAnswers() {
        return answers;
    }
}
