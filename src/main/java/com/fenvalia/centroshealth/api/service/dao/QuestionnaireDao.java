package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;

import java.util.List;

/**
 * Questionnaire definitions and instances. Instances are keyed by response id, and definitions by
 * resource id plus version.
 */
public interface QuestionnaireDao {
    void saveQuestionnaireInstance(QuestionnaireInstance instance);
    void saveQuestionnaireDefinitions(List<Questionnaire> definitions);
    void saveQuestionnaireInstances(List<QuestionnaireInstance> instances, boolean isForSync);
    List<Questionnaire> getEpisodicQuestionnaire();
    List<QuestionnaireInstance> getEpisodicQuestionnaireInstance();
    QuestionnaireInstance getQuestionnaireInstance(String qResponseId);
    /**
     * The version is part of the key, so several versions of one resource can be stored.
     */
    Questionnaire getQuestionnaireDefinition(String qResourceId, String version);
    void markInstanceSubmitted(String qResponseId);
    /**
     * Completed dates are passed as strings here, not as epoch longs as in the event DAO.
     */
    List<QuestionnaireInstance> getQuestionnaireInstancesWithCompletedDate(String completedDateTimeFrom);
    QuestionnaireInstance getQuestionnaireInstanceWithCompletedDateAsync(String completedDateTimeTo);
    void updateQuestionnaireInstance(QuestionnaireInstance questionnaireInstance);
    void deleteInstance(String asString);
    QuestionnaireInstance getInstanceByEvent(String tk);
    List<Questionnaire> getAllQuestionnaireDefinitions();
    List<Questionnaire> getQuestionnairesForPrivateDiaryTemplate();
    /**
     * Private diary instances are kept and all other instances are removed.
     */
    void removeAllQuestionnaireInstancesExceptPrivateDiary();
    void saveUnsyncedQuestionnaireInstance(QuestionnaireInstance instance);
}
