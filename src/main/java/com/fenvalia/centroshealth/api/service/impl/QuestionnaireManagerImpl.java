/*
 * Moves questionnaire definitions and filled-in instances between a network client, a local DAO
 * and other app managers. Load methods fetch from the network, report the response time to
 * analytics, save what arrived through the DAO and then call the listener. Loading definitions
 * also warms the image cache. Read methods go straight to the DAO, and their async variants wrap
 * the same calls in RxConcurrencyUtils.singleIoMain, returning a Single, often of an Optional.
 * Upload paths start the network call first. They then store the instance as unsynced, attach it
 * to its event and mark the event completed, creating or updating a private diary entry where
 * needed. The conversion methods turn an answered definition into an instance and map a stored
 * instance back onto its definition; which locale's definition is used depends on the shared user,
 * task and study state.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.AnswersInstance;
import com.fenvalia.centroshealth.api.model.EnabledTools;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.model.QuestionnaireResponse;
import com.fenvalia.centroshealth.api.model.QuestionsInstance;
import com.fenvalia.centroshealth.api.model.ScoreInstance;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.model.questionproperty.MultipleChoiceProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.api.model.questionproperty.SlidingScaleImageModel;
import com.fenvalia.centroshealth.api.model.registration.EpisodicQuestionnaire;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.api.service.dao.QuestionnaireDao;
import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.enums.QuestionTypeEnum;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.MathUtils;
import com.fenvalia.centroshealth.utils.MongoUtils;
import com.fenvalia.earlylook.R;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements QuestionnaireManager by combining a network handler and a DAO built from the same
 * base URL, plus calls out to ApiManager's event and private diary managers and to CentrosHealth's
 * shared event state.
 */
public class QuestionnaireManagerImpl implements QuestionnaireManager {
    private static final String TAG = QuestionnaireManagerImpl.class.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(QuestionnaireManagerImpl.class);
    /**
     * Network client for questionnaire fetches and uploads; its upload calls are started here
     * without waiting for a result.
     */
    private QuestionnaireNetwork netHandler;
    /**
     * Local store for definitions and instances, used by every synchronous read and by the bodies
     * of the async wrappers.
     */
    private QuestionnaireDao dbHandler;
    /**
     * Orders episodic entries newest first by the instance's entered date, because rhs is compared
     * to lhs. For example, an entry entered at 12:00 sorts before one entered at 10:00. Every
     * instance must have a non-null entered date for the sort to work.
     */
    private Comparator<EpisodicQuestionnaire> episodicQuestionnaireComparator = (lhs, rhs) -> rhs.getQuestionnaireInstance().getEnteredDate().compareTo(lhs.getQuestionnaireInstance().getEnteredDate());
    private Context context;

    /**
     * Creates an instance of QuestionnaireManagerImpl.
     *
     * @param helper              Pass through to QuestionnaireDaoImpl()
     * @param baseURL             Pass through to QuestionnaireDaoImpl() and QuestionnaireNetwork()
     * @param context             Pass context
     */
    public QuestionnaireManagerImpl(DatabaseHelper helper, String baseURL, Context context) {
        // The same base URL is handed to both the network client and the DAO.
        this.netHandler = new QuestionnaireNetwork(baseURL);
        this.dbHandler = new QuestionnaireDaoImpl(helper, baseURL, context);
        // Kept for the image preloads and for reading string resources in
        // convertInstanceToDefinition.
        this.context = context;
    }

    /**
     * Delegates straight to loadQuestionnaires and clears nothing itself.
     */
    @Override
    public void deleteAndLoadQuestionnaires(final DataLoadListener<List<Questionnaire>, CentrosError> listener) {
        loadQuestionnaires(listener);
    }

    public void loadQuestionnaires(final DataLoadListener<List<Questionnaire>, CentrosError> listener) {
        // The time is taken before the request is sent, so the timing sent to analytics covers the
        // whole network round trip.
        final long start = System.currentTimeMillis();

        netHandler.getQuestionnaires(questionnaires -> {
            // A null result skips the save and the image preload, but the listener is still called
            // with null, so listeners must handle a null list.
            if (questionnaires != null) {
                long time = System.currentTimeMillis() - start;
                Analytics.getInstance().sendUserTiming(time, "APIResponse", "Questionnaires");
                dbHandler.saveQuestionnaireDefinitions(questionnaires);
                preloadQuestionnaireImages(questionnaires);
            }
            if (listener != null) {
                listener.onDataLoad(questionnaires);
            }
        }, error -> {
            if (listener != null) {
                listener.onError(new CentrosError(error));
            }
        });
    }

    @Override
    public void deleteAndLoadInstances(final DataLoadListener<List<QuestionnaireInstance>, CentrosError> listener) {
        // Stored instances are removed before the request goes out, except private diary ones. If
        // the request then fails, the removed instances are not restored.
        removeAllQuestionnaireInstancesExceptPrivateDiary();
        loadQuestionnaireInstances(listener);
    }

    public void loadQuestionnaireInstances(final DataLoadListener<List<QuestionnaireInstance>, CentrosError> listener) {
        // The user is read from the shared event state when the method is called and passed to the
        // network request.
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        final long start = System.currentTimeMillis();

        netHandler.getQuestionnaireInstances(user, instances -> {
            if (instances != null) {
                long time = System.currentTimeMillis() - start;
                Analytics.getInstance().sendUserTiming(time, "APIResponse", "QuestionnaireInstances");
                dbHandler.saveQuestionnaireInstances(instances, true);
            }
            if (listener != null) {
                listener.onDataLoad(instances);
            }
        }, error -> {
            if (listener != null) {
                listener.onError(new CentrosError(error));
            }
        });
    }

    /**
     * Walks every question of every definition and queues its images for caching: answer images
     * only when the multiple choice property asks for them, and the min, mid and max sliding-scale
     * images whenever a number property exists. Definitions without a question list are skipped.
     */
    private void preloadQuestionnaireImages(List<Questionnaire> questionnaires) {
        for (Questionnaire questionnaire : questionnaires) {
            List<Question> questions = questionnaire.getQuestions();
            if (questions == null) {
                continue;
            }
            for (Question question : questions) {
                MultipleChoiceProperty multipleChoiceProperty = question.getMultiplechoiceProperties();
                if (multipleChoiceProperty != null && multipleChoiceProperty.isIncludeAnswerImages()) {
                    // No null check is made here, so a question that includes answer images must
                    // also have an answer list.
                    List<QuestionAnswer> answers = question.getAnswers();
                    for (QuestionAnswer answer : answers) {
                        preloadImage(answer.getImageUrl());
                    }
                }
                NumberProperty numberProperty = question.getNumberProperties();
                if (numberProperty != null) {
                    preloadSlidingScaleImage(numberProperty.getMinPointImage());
                    preloadSlidingScaleImage(numberProperty.getMidPointImage());
                    preloadSlidingScaleImage(numberProperty.getMaxPointImage());
                }
            }
        }
    }

    private void preloadSlidingScaleImage(SlidingScaleImageModel slidingScaleImageModel) {
        // A missing scale point, or one without a URL, is skipped rather than passed to Glide.
        if (slidingScaleImageModel != null && slidingScaleImageModel.getImageUrl() != null) {
            preloadImage(slidingScaleImageModel.getImageUrl());
        }
    }

    private void preloadImage(String url) {
        // Glide loads the URL into its cache without a target view, so later displays can take it
        // from the cache.
        Glide.with(context).load(url).preload();
    }

    @Override
    public QuestionnaireInstance getQuestionnaireInstance(String questionnaireInstanceId) {
        return dbHandler.getQuestionnaireInstance(questionnaireInstanceId);
    }

    @Override
    public Single<Optional<QuestionnaireInstance>> getQuestionnaireInstanceAsync(String questionnaireInstanceId) {
        // The null result is turned into Optional.absent because an RxJava 2 Single cannot emit
        // null.
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(dbHandler.getQuestionnaireInstance(questionnaireInstanceId)));
    }

    @Override
    public Single<Optional<QuestionnaireInstance>> getQuestionnaireInstanceWithCompletedDateAsync(final String questionnaireInstanceId) {
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(dbHandler.getQuestionnaireInstanceWithCompletedDate(questionnaireInstanceId)));
    }

    @Override
    public Single<List<QuestionnaireInstance>> getQuestionnaireInstancesWithCompletedDate(String questionnaireId) {
        return RxConcurrencyUtils.singleIoMain(() -> dbHandler.getQuestionnaireInstancesWithCompletedDate(questionnaireId));
    }

    @Override
    public Questionnaire getQuestionnaireById(String questionnaireId) {
        // Picks the definition's language variant using the locale code from getLocalIsoCode.
        return dbHandler.getQuestionnaireDefinition(questionnaireId, getLocalIsoCode());
    }

    @Override
    public List<Questionnaire> getAllQuestionnaireDefinitions() {
        return dbHandler.getAllQuestionnaireDefinitions();
    }

    @Override
    public Single<Optional<Questionnaire>> getQuestionnaireByIdAsync(String questionnaireId) {
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(dbHandler.getQuestionnaireDefinition(questionnaireId, getLocalIsoCode())));
    }

    @Override
    public void saveInstance(QuestionnaireInstance instance) {
        dbHandler.saveQuestionnaireInstance(instance);
    }

    /**
     * The emitted Boolean is always TRUE; it only signals that the DAO update returned.
     */
    public Single<Boolean> updateQuestionnaireInstanceAsync(final QuestionnaireInstance instance){
        return RxConcurrencyUtils.singleIoMain(() -> {
            dbHandler.updateQuestionnaireInstance(instance);
            return Boolean.TRUE;
        });
    }

    /**
     * Stores the instance in its unsynced state; the upload and episodic upload paths use this
     * after starting their network calls.
     */
    public Single<Boolean> saveUnsyncedInstanceAsync(final QuestionnaireInstance instance){
        return RxConcurrencyUtils.singleIoMain(() -> {
            dbHandler.saveUnsyncedQuestionnaireInstance(instance);
            return Boolean.TRUE;
        });
    }

    @Override
    public Single<Boolean> uploadQuestionnaireAsync(EventTask eventTask, QuestionnaireInstance instance, boolean isUpdate, PrivateDiary privateDiary) {
        // For updates, a side chain keeps the private diary in step with the instance. It is
        // subscribed here, so its errors are only logged and it is not part of the returned
        // Single.
        if (isUpdate) {
            instance.setQuestionsInstance(instance.getQuestionsInstance());
            // zipWith waits for both the definition and any existing diary entry before deciding
            // whether to update or insert.
            Single<Boolean> saveQuestionnaire = getQuestionnaireByIdAsync(instance.getQuestionnaireId())
                    .zipWith(ApiManager.getInstance().getPrivateDiaryManager().getPrivateDiaryAsync(instance.getQuestionnaireId(),
                            instance.getId()), (questionnaireOptional, privateDiaryOptional) -> {
                        if (privateDiaryOptional.isPresent()) {
                            // An existing entry keeps its own title unless a privateDiary argument
                            // was passed, whose title then replaces it.
                            PrivateDiary p = privateDiaryOptional.get();
                            if (privateDiary != null) {
                                p.setTitle(privateDiary.getTitle());
                            }
                            ApiManager.getInstance().getPrivateDiaryManager().updatePrivateDiaryAsync(p)
                                    .subscribe();
                        } else {
                            if(privateDiary!=null){
                                insertPrivateDiaryAsync(instance, privateDiary.getTitle()).subscribe();
                            } else {
                                // With no existing entry and no passed diary, the title comes from
                                // the definition's display name, falling back to its name. The
                                // definition must be present here, because get() is called on the
                                // Optional.
                                String title = questionnaireOptional.get().getDisplayName();
                                if (title == null) // in case display name is not available we take name
                                    title = questionnaireOptional.get().getName();
                                insertPrivateDiaryAsync(instance, title).subscribe();
                            }
                        }
                        return Boolean.TRUE;
                    });
            saveQuestionnaire.subscribe((aBoolean, throwable) -> {
                if (throwable != null) {
                    Log.e(TAG, "Error submitting questionnaire", throwable);
                }
            });
        }
        // The main chain looks the instance up by id to tell a first submission from a
        // resubmission of a stored instance.
        return ApiManager.getInstance().getQuestionnaireManager().getQuestionnaireInstanceAsync(instance.getId())
                .flatMap(optionalQuestionnaireInstance -> {
                    QuestionnaireInstance questionnaireInstance = null;
                    DateTime edited = null;

                    if (optionalQuestionnaireInstance.isPresent()) {
                        questionnaireInstance = optionalQuestionnaireInstance.get();
                        // Only a stored instance gets an edited timestamp. The event's edited date
                        // is updated separately, and failures there are only logged.
                        edited = DateTime.now();
                        ApiManager.getInstance().getEventManager().updateEditedDateAsync(eventTask.getId(), edited.getMillis()).
                                subscribe((success, throwable) -> {
                                    if (throwable != null) {
                                        Log.e(TAG, "Error updating edited date", throwable);
                                    }
                                });
                    }
                    // Admin users upload through a separate network call. Both calls receive a
                    // null stored instance and a null edited date when the instance was not found
                    // in the DB.
                    if (CentrosHealth.isAdminUser()) {
                        netHandler.uploadQuestionnaireByAdmin(eventTask, instance, questionnaireInstance, isUpdate, edited);
                    } else {
                        netHandler.uploadQuestionnaire(eventTask, instance, questionnaireInstance, isUpdate, edited);
                    }

                    // These three DB steps do not depend on each other, so they run in parallel.
                    // The event-completed result is mapped to TRUE, and its own value is not used.
                    List<Single<?>> commands = Arrays.asList(
                            saveUnsyncedInstanceAsync(instance),
                            ApiManager.getInstance().getEventManager().attachQuestionnaireToEventAsync(instance.getEventId(), instance.getId()),
                            ApiManager.getInstance().getEventManager().updateEventAsCompletedAsync(eventTask).
                                    map(success -> Boolean.TRUE));

                    // The change notification with code 101 fires only after all three steps
                    // succeed.
                    return RxConcurrencyUtils.singleExecuteAllParallel(commands)
                            .doOnSuccess(success -> CentrosHealth.getEventChangeManager().notifyChange(101, null));
                });
    }

    @Override
    public Single<Boolean> uploadEpisodicQuestionnaireAsync(QuestionnaireInstance episodicQuestionnaireInstance, boolean isUpdate) {
        Single<Boolean> saveEpisodicQuestionnaireInstance;
        // As in the regular upload, the network call is started before the local save, and its
        // result is not part of the returned Single.
        if (CentrosHealth.isAdminUser()) {
            netHandler.uploadEpisodicQuestionnaireByAdmin(episodicQuestionnaireInstance);
        } else {
            netHandler.uploadEpisodicQuestionnaire(episodicQuestionnaireInstance);
        }

        saveEpisodicQuestionnaireInstance = saveUnsyncedInstanceAsync(episodicQuestionnaireInstance)
                .doOnSuccess(success -> {
                    // Code 101 is sent on every successful save, followed by 47 for an update or
                    // 48 for a new entry.
                    CentrosHealth.getEventChangeManager().notifyChange(101, null);
                    if (isUpdate) {
                        CentrosHealth.getEventChangeManager().notifyChange(47, null);
                    } else {
                        CentrosHealth.getEventChangeManager().notifyChange(48, null);
                    }
                });
        return saveEpisodicQuestionnaireInstance;
    }

    /**
     * Builds the diary object from the instance's definition first, then inserts it through the
     * private diary manager.
     */
    private Single<Boolean> insertPrivateDiaryAsync(QuestionnaireInstance instance, String title){
        return createPrivateDiaryObjectAsync(instance, title).flatMap(privateDiary ->
                    ApiManager.getInstance().getPrivateDiaryManager().insertPrivateDiaryAsync(privateDiary));
    }

    private Single<PrivateDiary> createPrivateDiaryObjectAsync(QuestionnaireInstance instance, String title) {
        // The object is created outside the map so that it is returned even when the definition is
        // missing. In that case it goes to the insert with none of the fields below set.
        PrivateDiary privateDiary = new PrivateDiary();
        return getQuestionnaireByIdAsync(instance.getQuestionnaireId())
                .map(optionalQuestionnaire -> {
                    if (optionalQuestionnaire.isPresent()) {
                        // The free-text flag depends on a case-insensitive match of the definition
                        // name, so "free text entry" also counts. The name must be non-null.
                        if (optionalQuestionnaire.get().getName().equalsIgnoreCase("Free Text Entry")) {
                            privateDiary.setFreeTextQuestionnaire(true);
                        } else {
                            privateDiary.setFreeTextQuestionnaire(false);
                        }

                        privateDiary.setQuestionnaireId(instance.getQuestionnaireId());
                        privateDiary.setTitle(title);
                        privateDiary.setQuestionnaireInstanceId(instance.getId());
                        // The completed date is the current GMT time at creation, not any date
                        // taken from the instance.
                        privateDiary.setCompletedDate(DateUtils.getCurrentGMTTime());
                    }

                    return privateDiary;
                });
    }

    @Override
    public Single<Boolean> saveQuestionnaireForPrivateDiaryAsync(QuestionnaireInstance instance, String title, boolean update, PrivateDiary privateDiary) {

        Single<Boolean> saveQuestionnaireForPrivateDiary;
        // A new entry saves the instance as unsynced without waiting for it, and returns the diary
        // insert as the result. A non-empty title on the passed diary overrides the title
        // argument.
        if (!update) {
            saveUnsyncedInstanceAsync(instance).subscribe();
            if (privateDiary != null && !TextUtils.isEmpty(privateDiary.getTitle())) {
                title = privateDiary.getTitle();
            }

            saveQuestionnaireForPrivateDiary = insertPrivateDiaryAsync(instance, title)
                    .doOnSuccess(success -> LOGGER.info("Private diary item inserted in DB"));
        } else {
            // An update path ignores the title argument. It updates the passed diary on its own,
            // with failures only logged, and returns the instance update as the result.
            if (privateDiary != null) {
                ApiManager.getInstance().getPrivateDiaryManager().updatePrivateDiaryAsync(privateDiary)
                        .subscribe(
                                success -> LOGGER.info("Private diary item updated in DB"),
                                throwable -> LOGGER.error("Error updating private diary", throwable)
                        );
            }
            saveQuestionnaireForPrivateDiary = updateQuestionnaireInstanceAsync(instance);
        }

        return saveQuestionnaireForPrivateDiary;
    }

    @Override
    public void deleteInstance(String instanceId) {
        dbHandler.deleteInstance(instanceId);
    }

    @Override
    public QuestionnaireInstance convertDefinitionToInstance(Questionnaire questionnaire, EventTask task) {
        QuestionnaireInstance instance = new QuestionnaireInstance();
        QuestionnaireResponse response = new QuestionnaireResponse();
        // Changes the passed definition: the first conversion stamps its created date, and later
        // ones stamp its modified date.
        if (questionnaire.getCreatedDate() == null)
            questionnaire.setCreatedDate(DateTime.now());
        else questionnaire.setModifiedDate(DateTime.now());

        response.setCompletedDate(questionnaire.getCreatedDate());
        if (questionnaire.getModifiedDate() != null)
            response.setCompletedDate(questionnaire.getModifiedDate());

        instance.setIsEpisodic(questionnaire.isEpisodic());
        instance.setQuestionnaireId(questionnaire.getId());
        // A fresh id is assigned here but is replaced further down if the DAO already holds an
        // instance for this event.
        instance.setId(MongoUtils.getMongoId());
        // Reads the current study and user from shared state, so both must be set before
        // converting.
        instance.setPatientId(CentrosHealth.getEventChangeManager().getState().getCurrentStudy().getPatientId());
        instance.setStudyId(CentrosHealth.getEventChangeManager().getState().getUser().getCurrentStudyId());
        // The start time is moved into the server time zone before it is stored.
        instance.setStartDateTime(questionnaire.getStartTime().withZone(DateUtils.getServerTimeZone()));
        DateTime currentTime = DateTime.now();
        // The task is dereferenced here, so a non-null task is needed. A timeBound task and a
        // scheduled non-episodic one both use the task's start as the context date and the task id
        // as the event id.
        if (task.getEventType() != null && task.getEventType().equals("timeBound")) {
            instance.setContextDate(task.getLocalStartDateTime().toDateTime());
            instance.setEnteredDate(currentTime);
            instance.setEventId(task.getId());
        } else {
            if (instance.getIsEpisodic() == 1) {
                instance.setContextDate(currentTime);
                instance.setEnteredDate(currentTime);
                // An episodic entry with no time-bound task gets the current time as its context
                // date and that time in milliseconds as its event id, for example 1500000000000
                // becomes "1500000000000".
                instance.setEventId(currentTime.getMillis() + "");
            } else {
                instance.setContextDate(task.getLocalStartDateTime().toDateTime());
                instance.setEnteredDate(currentTime);
                instance.setEventId(task.getId());
            }
        }

        // One ScoreInstance is made per defined score, in definition order; a definition without
        // scores leaves the score list unset.
        if (questionnaire.getScores() != null) {
            List<ScoreInstance> scoreInstances = new ArrayList<ScoreInstance>(questionnaire.getScores().size());
            for (Score score : questionnaire.getScores()) {
                ScoreInstance scoreInstance = new ScoreInstance();
                scoreInstance.setScoreId(score.getId());
                scoreInstance.setValue(getScoreValue(questionnaire, score));
                scoreInstances.add(scoreInstance);
            }
            instance.setScoreInstances(scoreInstances);
        }
        List<QuestionsInstance> questionInstances = new ArrayList<>();
        // Only questions in the flow are recorded. A question ends up in the instance only if it
        // produced at least one answer entry.
        for (int qIdx = 0; qIdx < questionnaire.getQuestions().size(); qIdx++) {
            Question question = questionnaire.getQuestions().get(qIdx);
            if (question.isInFlow()) {
                QuestionsInstance questionInstance = new QuestionsInstance();
                questionInstance.setQuestionId(question.getId());
                questionInstance.setValueType(question.getValueType());

                List<AnswersInstance> answersInstances = new ArrayList<>();
                boolean hasAnswer = false;
                // A question skipped inside the flow gets one marker answer whose value and text
                // are both "answerSkippedAndInFlow".
                if (question.isInFlowAndSkipped()) {
                    AnswersInstance answersInstance = new AnswersInstance();
                    answersInstance.setValue("answerSkippedAndInFlow");
                    answersInstance.setText("answerSkippedAndInFlow");
                    answersInstances.add(answersInstance);
                    hasAnswer = true;
                } else {
                    // The question type is matched case-insensitively. Instructional text gets a
                    // single empty answer so that the question is still recorded.
                    if (!question.getQuestionType().equalsIgnoreCase(QuestionTypeEnum.INSTRUCTIONAL_TEXT.getString())) {
                        for (QuestionAnswer singleAnswer : question.getAnswers()) {
                            // Each selected answer becomes its own entry. For example, two
                            // selected answers out of four give two entries, and none selected
                            // drops the question.
                            if (singleAnswer.isSelected()) {
                                AnswersInstance answerInstance = new AnswersInstance();
                                answerInstance.setValue(singleAnswer.getValue());
                                answerInstance.setDate(singleAnswer.getDate());
                                answerInstance.setNumber(singleAnswer.getNumber());
                                answerInstance.setText(singleAnswer.getText());
                                answersInstances.add(answerInstance);
                                // The value type is matched case-sensitively. For number questions
                                // the value and number are overwritten with the entered answer;
                                // the entry was already added to the list, and the change still
                                // applies because it is the same object.
                                if (question.getValueType().equals(QuestionTypeEnum.NUMBER.getString())) {
                                    answerInstance.setValue(singleAnswer.getAnswer());
                                    answerInstance.setNumber(singleAnswer.getAnswer());
                                }
                                hasAnswer = true;
                            }
                        }
                    } else {
                        answersInstances.add(new AnswersInstance());
                        hasAnswer = true;
                    }
                }
                if (hasAnswer) {
                    questionInstance.setAnswersInstance(answersInstances);
                    questionInstances.add(questionInstance);
                }
            }
        }

        instance.setQuestionsInstance(questionInstances);
        // reuse the sync state and id of an instance already stored for this event
        if (task != null) {
            QuestionnaireInstance storedInstance = dbHandler.getInstanceByEvent(task.getId());
            if (storedInstance != null) {
                instance.setSynced(storedInstance.isSynced());
                instance.setUploaded(storedInstance.isUploaded());
                // When a stored instance is found, the fresh id from above is discarded so that
                // the stored record keeps its id.
                instance.setId(storedInstance.getId());
            }
        }

        return instance;
    }

    /**
     * Rebuilds a filled-in definition from a stored instance: it loads the instance, then the
     * definition in the current locale, and lets the mapper copy the answers onto it. The server
     * value for the localized "none of the above" answer is passed in.
     */
    public Questionnaire convertInstanceToDefinition(String instanceId) {
        //take the instance from db
        if (TextUtils.isEmpty(instanceId)) {
            // A null or empty id is logged and gives null without touching the DAO.
            Log.e(TAG, "Null/empty string passed to convertInstanceToDefinition");
            return null;
        }
        QuestionnaireInstance questionnaireInstance = getQuestionnaireInstanceWithCompletedDate(instanceId);
        // An id with no stored instance (as read with its completed date) is logged and gives
        // null.
        if (questionnaireInstance == null) {
            Log.e(TAG, "Fail to receive questionnaireInstance");
            return null;
        }
        //get the definition
        Questionnaire questionnaire = getQuestionnaireById(questionnaireInstance.getQuestionnaireId());
        // The mapper fills in the definition object it is given, and that same object is returned.
        QuestionnaireInstanceMapperKt.mapToQuestionnaire(questionnaireInstance, context.getString(R.string.none_of_above_value_for_server), this, questionnaire);
        return questionnaire;
    }

    @Override
    public Single<Optional<Questionnaire>> convertInstanceToDefinitionAsync(String instanceId) {
        // A null result becomes Optional.absent, so callers receive absent for an empty id, an
        // unknown id or a null mapping.
        return RxConcurrencyUtils.singleIoMain(() -> Optional.fromNullable(convertInstanceToDefinition(instanceId)));
    }

    @Override
    public void markInstanceSubmitted(String instanceId) {
        dbHandler.markInstanceSubmitted(instanceId);
    }

    @Override
    public Single<List<Questionnaire>> getQuestionnaireListForPrivateDiaryAsync() {
        return RxConcurrencyUtils.singleIoMain(() -> dbHandler.getQuestionnairesForPrivateDiaryTemplate());
    }

    @Override
    public Questionnaire getFreeTextQuestionnaireFromList(List<Questionnaire> questionnaires) {
        if (questionnaires != null) {
            for (Questionnaire q : questionnaires) {
                if (q.getName().equalsIgnoreCase("Free Text Entry")) {
                    return q;
                }
            }
        }
        return null;
    }

    @Override
    public List<Questionnaire> getEpisodicQuestionnaires() {
        List<EnabledTools> tools;
        Study study = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        if (study == null) {
            return Collections.emptyList();
        }
        tools = study.getEnabledTools();
        if (tools != null) {
            // The membership test relies on EnabledTools equality with an instance built from the
            // episodic tool's code.
            boolean episodicEnabled = tools.contains(new EnabledTools(EnabledToolsEnum.EPISODICQUESTIONNAIRES.getCode()));
            if (!episodicEnabled) {
                return Collections.emptyList();
            }
        } else {
            return Collections.emptyList();
        }
        return dbHandler.getEpisodicQuestionnaire();
    }

    @Override
    public Single<List<Questionnaire>> getEpisodicQuestionnaireAsync() {
        return RxConcurrencyUtils.singleIoMain(this::getEpisodicQuestionnaires);
    }

    /**
     * Pairs each stored episodic instance with its definition, looked up in the current locale,
     * then sorts the pairs newest first. A null DAO result gives an immutable empty list;
     * otherwise the returned list can be modified.
     */
    public List<EpisodicQuestionnaire> getEpisodicQuestionnaireInstance() {
        List<EpisodicQuestionnaire> episodicQuestionnaires;
        List<QuestionnaireInstance> questionnaireInstances = dbHandler.getEpisodicQuestionnaireInstance();
        episodicQuestionnaires = new ArrayList<>();

        if (questionnaireInstances != null) {
            for (QuestionnaireInstance questionnaireInstance : questionnaireInstances) {
                EpisodicQuestionnaire episodicQuestionnaire = new EpisodicQuestionnaire();
                episodicQuestionnaire.setQuestionnaireInstance(questionnaireInstance);
                episodicQuestionnaire.setQuestionnaire(dbHandler.getQuestionnaireDefinition(questionnaireInstance.getQuestionnaireId(),
                        getLocalIsoCode()));
                episodicQuestionnaires.add(episodicQuestionnaire);
            }
            sortByTime(episodicQuestionnaires);
        } else {
            return Collections.emptyList();
        }

        return episodicQuestionnaires;
    }

    @Override
    public Single<List<EpisodicQuestionnaire>> getEpisodicQuestionnaireInstanceAsync() {
        return RxConcurrencyUtils.singleIoMain(this::getEpisodicQuestionnaireInstance);
    }

    /**
     * Sorts the given list in place and returns that same list, so its return value is not needed
     * at the call site.
     */
    private List<EpisodicQuestionnaire> sortByTime(List<EpisodicQuestionnaire> episodicQuestionnaires) {
        Collections.sort(episodicQuestionnaires, episodicQuestionnaireComparator);
        return episodicQuestionnaires;
    }

    @Override
    public void removeAllQuestionnaireInstancesExceptPrivateDiary() {
        dbHandler.removeAllQuestionnaireInstancesExceptPrivateDiary();
    }

    private QuestionnaireInstance getQuestionnaireInstanceWithCompletedDate(String questionnaireInstanceId) {
        return dbHandler.getQuestionnaireInstanceWithCompletedDate(questionnaireInstanceId);
    }

    /**
     * Users with a site list get the task's language rules. With no current task they get the
     * user's locale. A task that uses the patient language gets the study's locale, and any other
     * task gets the user's locale. An admin without sites gets the user's locale, and any other
     * user gets an empty string code passed to the DAO.
     */
    private String getLocalIsoCode() {
        if (isClinRoUser()) {
            EventState state = CentrosHealth.getEventChangeManager().getState();
            User user = state.getUser();
            EventTask task = state.getCurrentTask();
            if (task == null) {
                return user.getLocaleIsoCode();
            }
            if (task.isUsePatientLanguage()) {
                Study study = state.getCurrentStudy();
                return study.getLocaleIsoCode();
            } else {
                return user.getLocaleIsoCode();
            }
        } else if (CentrosHealth.isAdminUser()) {
            return CentrosHealth.getEventChangeManager().getState().getUser().getLocaleIsoCode();
        }
        return "";
    }

    private boolean isClinRoUser() {
        // Any non-null site list counts, even an empty one.
        return CentrosHealth.getEventChangeManager().getState().getUser().getSites() != null;
    }

    /**
     * A stored score value is always kept. One is computed only when the value is null and the
     * definition has exactly one question, so with two questions a null value stays null.
     */
    private String getScoreValue(Questionnaire questionnaire, Score score) {
        String scoreValue = score.getScoreValue();
        List<Question> questions = questionnaire.getQuestions();
        if (scoreValue == null && questions.size() == 1) {
            scoreValue = calculateScore(questions, score);
        }
        return scoreValue;
    }

    private String calculateScore(List<Question> questions, Score score) {
        // A null result from MathUtils is passed through as null. Otherwise BigDecimal.toString
        // keeps the scale, so 3.50 becomes "3.50".
        BigDecimal scoreValue = MathUtils.calculateScoreWithRoundingsIfSet(score, questions);
        if (scoreValue == null) {
            return null;
        } else {
            return scoreValue.toString();
        }
    }

}
