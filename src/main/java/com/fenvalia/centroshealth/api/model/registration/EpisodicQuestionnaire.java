/*
 * Plain holder with no logic. Both fields start null and are set independently, so a reader must
 * check each one.
 */
package com.fenvalia.centroshealth.api.model.registration;

import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;

/**
 * A completed episodic instance paired with its questionnaire definition.
 */
public class EpisodicQuestionnaire {

    private Questionnaire questionnaire;

    private QuestionnaireInstance questionnaireInstance;

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public QuestionnaireInstance getQuestionnaireInstance() {
        return questionnaireInstance;
    }

    public void setQuestionnaireInstance(QuestionnaireInstance questionnaireInstance) {
        this.questionnaireInstance = questionnaireInstance;
    }
}
