package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;

import java.util.List;

/**
 * Questionnaire definitions and instances. Instances are keyed by response id, and definitions by
 * questionnaire id plus locale code.
 */
public interface QuestionnaireDao {
    void saveQuestionnaireInstance(QuestionnaireInstance instance);
    void saveQuestionnaireDefinitions(List<Questionnaire> definitions);
    void saveQuestionnaireInstances(List<QuestionnaireInstance> instances, boolean isForSync);
    List<Questionnaire> getEpisodicQuestionnaire();
    List<QuestionnaireInstance> getEpisodicQuestionnaireInstance();
    QuestionnaireInstance getQuestionnaireInstance(String qResponseId);
    /**
     * The locale code is part of the key, so several translations of one questionnaire can be
     * stored.
     */
    Questionnaire getQuestionnaireDefinition(String questionnaireId, String localIsoCode);
    void markInstanceSubmitted(String qResponseId);
    /**
     * Returns the instances of the given questionnaire, each with the completed date of its event.
     */
    List<QuestionnaireInstance> getQuestionnaireInstancesWithCompletedDate(String questionnaireId);
    QuestionnaireInstance getQuestionnaireInstanceWithCompletedDate(String instanceId);
    void updateQuestionnaireInstance(QuestionnaireInstance questionnaireInstance);
    void deleteInstance(String instanceId);
    QuestionnaireInstance getInstanceByEvent(String taskId);
    List<Questionnaire> getAllQuestionnaireDefinitions();
    List<Questionnaire> getQuestionnairesForPrivateDiaryTemplate();
    /**
     * Private diary instances are kept and all other instances are removed.
     */
    void removeAllQuestionnaireInstancesExceptPrivateDiary();
    void saveUnsyncedQuestionnaireInstance(QuestionnaireInstance instance);
}
