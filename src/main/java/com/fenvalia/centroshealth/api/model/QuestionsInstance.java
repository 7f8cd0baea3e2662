package com.fenvalia.centroshealth.api.model;

import com.fenvalia.centroshealth.utils.Log;

import java.util.List;

/**
 * Holds one question's answers within a questionnaire instance, identified by question id and
 * value type. It supports the shallow cloning that QuestionnaireInstance.clone relies on.
 */
public class QuestionsInstance implements Cloneable {

    private String questionId;

    private String valueType;

    private List<AnswersInstance> answersInstance;

    public List<AnswersInstance> getAnswersInstance() {
        return answersInstance;
    }

    public void setAnswersInstance(List<AnswersInstance> answersInstance) {
        this.answersInstance = answersInstance;
    }


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();

        } catch (CloneNotSupportedException e) {
            Log.e(QuestionsInstance.class.getName(), e.getMessage());
        }

        return null;
    }
}
