/*
 * Declares the contract for questionnaire definitions and the instances built from them. It covers
 * conversion between the two, saving, submitting and deleting instances, and reloading definitions
 * and instances through DataLoadListener callbacks. Uploads and lookups come as RxJava Single
 * variants. Private-diary and episodic questionnaires have their own save, upload and lookup
 * methods, and lookups that may find nothing emit an Optional.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.model.registration.EpisodicQuestionnaire;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.util.List;

public interface QuestionnaireManager {

    QuestionnaireInstance getQuestionnaireInstance(String id);

    /**
     * Goes from an instance id to a definition, the opposite direction of
     * convertDefinitionToInstance.
     */
    Single<Optional<Questionnaire>> convertInstanceToDefinitionAsync(String instanceId);

    Single<List<QuestionnaireInstance>> getQuestionnaireInstancesWithCompletedDate(String questionnaireId);

    void saveInstance(QuestionnaireInstance instance);

    /**
     * Needs both the Questionnaire and the EventTask, and returns the instance directly rather
     * than through a Single.
     */
    QuestionnaireInstance convertDefinitionToInstance(Questionnaire questionnaire, EventTask event);

    void markInstanceSubmitted(String instanceId);

    void removeAllQuestionnaireInstancesExceptPrivateDiary();

    void deleteInstance(String instanceId);

    Questionnaire getQuestionnaireById(String id);

    /**
     * Works only on the list passed in and returns a single Questionnaire from it.
     */
    Questionnaire getFreeTextQuestionnaireFromList(List<Questionnaire> questionnaireList);

    List<Questionnaire> getAllQuestionnaireDefinitions();

    List<Questionnaire> getEpisodicQuestionnaires();

    // load data from server
    void deleteAndLoadQuestionnaires(DataLoadListener<List<Questionnaire>, CentrosError> listener);

    void deleteAndLoadInstances(DataLoadListener<List<QuestionnaireInstance>, CentrosError> listener);


    // upload current questionnaire instance to server
    Single<Boolean> uploadQuestionnaireAsync(EventTask eventTask, QuestionnaireInstance instance,
                                            boolean isSubmitted, PrivateDiary privateDiary);

    /**
     * Takes a title and an isUpdate flag with the PrivateDiary, where uploadQuestionnaireAsync
     * takes an EventTask and an isSubmitted flag.
     */
    Single<Boolean> saveQuestionnaireForPrivateDiaryAsync(QuestionnaireInstance instance, String title,
                                                          boolean isUpdate, PrivateDiary privateDiary);

    Single<Optional<QuestionnaireInstance>> getQuestionnaireInstanceAsync(String instanceId);

    Single<Optional<QuestionnaireInstance>> getQuestionnaireInstanceWithCompletedDateAsync(String instanceId);

    /**
     * Emits EpisodicQuestionnaire values from the registration model, while
     * getEpisodicQuestionnaireAsync emits plain Questionnaire definitions.
     */
    Single<List<EpisodicQuestionnaire>> getEpisodicQuestionnaireInstanceAsync();

    Single<List<Questionnaire>> getEpisodicQuestionnaireAsync();

    /**
     * Takes the same isSubmitted flag as uploadQuestionnaireAsync but no EventTask or
     * PrivateDiary.
     */
    Single<Boolean> uploadEpisodicQuestionnaireAsync(QuestionnaireInstance instance, boolean isSubmitted);

    Single<List<Questionnaire>> getQuestionnaireListForPrivateDiaryAsync();

    Single<Optional<Questionnaire>> getQuestionnaireByIdAsync(String questionnaireId);
}
