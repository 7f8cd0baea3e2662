/*
 * Runs one questionnaire on screen: it loads a questionnaire definition from the intent extras,
 * shows its questions one fragment at a time (index -1 being the summary), and uploads or saves
 * the answers as a questionnaire instance. create reads the extras and starts an asynchronous
 * load. When the load arrives, handleOptionalQuestionnaire initialises the shared
 * QuestionnaireNavigation, which holds the current index and answers, and picks the first screen.
 * Fragments and global events then call back into updateNavigation, updateOptionsMenu and
 * onStateChange, which set the menu and button flags that onCreateOptionsMenu and
 * handleSubmitBlockState read. Submission goes through completeQuestionnaire, which leaves the
 * screen only when the Rx chain succeeds.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.Question;
import com.fenvalia.centroshealth.api.model.QuestionAnswer;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.model.questionproperty.MultipleChoiceProperty;
import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.enums.QuestionTypeEnum;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.timedassessment.IdGenerator;
import com.fenvalia.centroshealth.ui.OnSafeClickListenerDecorator;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.FreeTextFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.NumericFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck.EditCheckHistoryModeListener;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.summary.SummaryFragment;
import com.fenvalia.centroshealth.ui.tools.diary.FreeTextDiaryFragment;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.HtmlUtilsKt;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to global event codes through the event change manager from create until onDestroy, and
 * serves as host for the question fragments, which reach it through its public methods.
 */
public class QuestionnaireActivity extends BaseActivity implements EventChangeListener, FragmentManager.OnBackStackChangedListener, FragmentChangeListener {

    /**
     * Visibility flags for the options menu and submit block, set by updateOptionsMenu and
     * updateNavigation and read later when the menu is rebuilt; completingQuestionnaireInProgress
     * blocks a second submission while one is running.
     */
    private boolean isEditMode, onlyView, isSummaryLoaded, completingQuestionnaireInProgress, showSubmitButton, showDoneMenu, disableSubmit,
            showSummaryMenu, showSaveMenu;
    /**
     * True when the questionnaire was rebuilt from an existing instance (edit mode, or a completed
     * task that does not allow edits); set in getQuestionnaireSource.
     */
    public boolean isHistory;
    /**
     * allowFinish decides whether finish() closes at once or asks for confirmation first;
     * summaryEnabled is one of the conditions for offering the summary menu on questions before
     * the last.
     */
    public boolean allowFinish = true, summaryEnabled = true;
    private String instanceId, questionnaireId, patientStudyId;
    /**
     * Set once onStateChange handles event 28 by clearing the questions after the current one;
     * while true, updateNavigation no longer offers the summary menu.
     */
    public boolean isForwardFlowCleared;

    private PrivateDiary privateDiaryObj;

    private EventManager eventManager;
    private QuestionnaireManager questionnaireManager;
    /**
     * True while the next button is labelled Skip; passed to handleQuestionnaireNavigation so that
     * a tap skips rather than advances.
     */
    private boolean isNextAsSkip;

    private IdGenerator idGenerator;
    private boolean isEpisodicQuestionnaire, isPrivateDiaryQuestionnaire, isTimeLimeEpisodicQuestionnaire, forReviewScreen;
    private boolean manualSyncInProgress;
    private ProgressBar progressBar;
    private LinearLayout bottomView, submitView;
    private Button nextBtn, previousBtn, submitBtn;
    private QuestionnaireNavigation questionnaireNavigation;
    private DateTime startTime;
    private TextView copyrightMessageTxt;
    private EventTask task;
    private QuestionnaireActivityTitleProvider titleProvider;
    private final Logger logger = LoggerFactory.getLogger(QuestionnaireActivity.class);

    public Logger getLogger() {
        return logger;
    }

    private Fragment mContent;

    private static final String TAG = QuestionnaireActivity.class.getCanonicalName();

    /**
     * Setup order: leave at once if there are no extras, drop restored fragments, read the extras,
     * make sure a task exists, then start the load before the managers and title provider are
     * created.
     */
    @Override
    protected void create(Bundle savedInstanceState) {
        CentrosHealth.getEventChangeManager().registerListener(this);
        setContentView(R.layout.questionnaire_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // With no extras nothing can be loaded, so the screen finishes before registering any
        // further state.
        if (getIntent() == null || getIntent().getExtras() == null) {
          logger.info("Questionnaire screen created, but questionnaire data is missed!");
            finish();
            return;
        }
        // After recreation the fragment manager restores old fragments, so they are removed here
        // and the screen is rebuilt from the questionnaire that is loaded again.
        if (savedInstanceState != null) {
            removeAllFragmentsIfPresent();
        }
        handleExtras();
        if (isEditMode) {
          logger.info("Questionnaire {} edited", questionnaireId);
        }
        handlePrivateDiary();
        // Marks the screen as running in the shared event state; onDestroy clears the flag again.
        CentrosHealth.getEventChangeManager().getState().setQuestionActivityRunning(true);
        questionnaireNavigation = new QuestionnaireNavigation();
        prepareQuestionnaire();
        initWidgets();
        setWidgetsListeners();

        titleProvider = new QuestionnaireActivityTitleProvider(CentrosHealth.isSiteBased(), patientStudyId, getResources());
        setActionBarTitle();

        eventManager = ApiManager.getInstance().getEventManager();
        questionnaireManager = ApiManager.getInstance().getQuestionnaireManager();
        idGenerator = new IdGenerator();
        // Start timestamp stored in server representation and written into the questionnaire as
        // its start time when it is submitted or saved.
        startTime = DateUtils.convertToServerRepresentation(DateTime.now());
    }

    /**
     * Sets the bar title from the task through the title provider, and keeps the existing title
     * when the provider returns null or there is no action bar.
     */
    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        String currentActionBarTitle = titleProvider.getActionBarTitle(task);
        if (actionBar != null && currentActionBarTitle != null) {
            actionBar.setTitle(currentActionBarTitle);
        }
    }

    /**
     * Subscribes to the chosen questionnaire source; any load error is logged and the screen
     * closes, and the disposable is tracked through addDisposable.
     */
    private void prepareQuestionnaire() {
        addDisposable(getQuestionnaireSource()
                .subscribe(this::handleOptionalQuestionnaire, error -> {
                    logger.error("Questionnaire screen - questionnaire could not be loaded", error);
                    finish();
                }));
    }

    /**
     * Runs when the load completes: it initialises navigation, adds None of the above choices,
     * tags the questionnaire with the task id and then shows the first screen. An empty Optional
     * skips init, and if navigation then reports not loaded the screen closes.
     */
    private void handleOptionalQuestionnaire(Optional<Questionnaire> optionalQuestionnaire) {
        fetchQuestionnaire(optionalQuestionnaire);
        if (!questionnaireNavigation.isQuestionnaireLoaded()) {
          logger.info("Questionnaire screen - questionnaire not loaded!");
            finish();
            return;
        }
        int questionsSize = questionnaireNavigation.getQuestionsSize();
        // Runs before any question is shown, so that multiple-choice fragments already see the
        // added None of the above answer.
        handleNonOfTheAbove(questionsSize);
        if (task != null) {
            questionnaireNavigation.setEventIdToCurrentQuestionnaire(task.getId());
        }
        handleQuestionnaireSizeView(questionsSize);
        Analytics.incrementQuestionnairesViewed();
        if (isEpisodicQuestionnaire) {
            Analytics.trackScreen("Anytime Diary Screen");
        }
    }

    /**
     * Single-question and multi-question questionnaires use different layouts; the single-question
     * case never shows the next/previous bar.
     */
    private void handleQuestionnaireSizeView(int questionsSize) {
        if (questionsSize == 1) {
            setViewForOneQuestion();
        } else {
            setViewForMultipleQuestions();
        }
    }

    private void setViewForMultipleQuestions() {
        // Edit mode and completed tasks that are not editable open straight on the summary (index
        // -1) with the bottom bar hidden, the same condition that sent getQuestionnaireSource to
        // the stored instance.
        if (isEditMode) {
            hideBottomBar();
            showQuestion(-1);
        } else if (task != null && task.isComplete() && !task.isAllowEdits()) {
            hideBottomBar();
            showQuestion(-1);
        } else {
            showQuestion();
            // Starts on the current question: previous is disabled and next is enabled only when
            // that question is not required.
            showNextPrevious(false, !questionnaireNavigation.isCurrentQuestionRequired());
        }
    }

    private void setViewForOneQuestion() {
        hideBottomBar();
        // View-only single questions go straight to the summary instead of the editable question.
        if (onlyView) {
            showQuestion(-1);
        } else {
            showQuestion();
        }
    }

    /**
     * For multiple choice question set none of the above answer as a separate choice
     */
    private void handleNonOfTheAbove(int questionsSize) {
        // For every question whose multiple-choice properties include None of the above, appends a
        // synthetic answer with the localised label and the server value. It is preselected when
        // the properties say it was answered before.
        for (int i = 0; i < questionsSize; i++) {
            MultipleChoiceProperty multiplechoiceProperties = questionnaireNavigation.getMultiplechoiceProperties(i);
            if (multiplechoiceProperties != null && multiplechoiceProperties.isIncludeNoneOfTheAbove()) {
                QuestionAnswer noneOfTheAboveAnswer = new QuestionAnswer();
                noneOfTheAboveAnswer.setAnswer(getString(R.string.None_of_the_above));
                noneOfTheAboveAnswer.setValue(getString(R.string.none_of_above_value_for_server));
                if (multiplechoiceProperties.isNoneOfAboveAnswered()) {
                    noneOfTheAboveAnswer.setSelected(true);
                }
                questionnaireNavigation.addAnswerToQuestion(i, noneOfTheAboveAnswer);
            }
        }
    }

    private void fetchQuestionnaire(Optional<Questionnaire> optionalQuestionnaire) {
        if (optionalQuestionnaire.isPresent()) {
            Questionnaire questionnaire = optionalQuestionnaire.get();
            DateTime recentlyCompletedDateTime = task != null ? task.getCompletedDate() : null;
            questionnaireNavigation.init(recentlyCompletedDateTime, questionnaire);
            setScreenOrientation();
            setSubmitButtonText();
            setCopyrightMessage(questionnaire.getCopyrightMessageText());
        }
    }

    private void setCopyrightMessage(String copyrightMsgText) {
        if (copyrightMsgText != null) {
            copyrightMessageTxt.setText(HtmlUtilsKt.convertTextFromHTML(copyrightMsgText, getResources(), false));
        }
        updateCopyrightMessageTxtVisibility();
    }

    private void updateCopyrightMessageTxtVisibility() {
        boolean displayCopyrightMsg = !TextUtils.isEmpty(questionnaireNavigation.getCurrentQuestionnaire().getCopyrightMessageText())
                && !(mContent instanceof SummaryFragment);
        copyrightMessageTxt.setVisibility(displayCopyrightMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the data source and sets isHistory to match. Existing answers come from converting the
     * stored instance (instanceId) back to a definition; otherwise the definition is fetched by
     * id, taking the id from the task when no questionnaireId extra was given.
     */
    private Single<Optional<Questionnaire>> getQuestionnaireSource() {
        Single<Optional<Questionnaire>> source;
        if (isEditMode || (task != null && task.isComplete() && !task.isAllowEdits())) {
            source = ApiManager.getInstance().getQuestionnaireManager().convertInstanceToDefinitionAsync(instanceId);
            isHistory = true;
        } else {
            if (task != null && TextUtils.isEmpty(questionnaireId)) {
                // The task is published as the current task only on this path, where its
                // questionnaire id is borrowed.
                CentrosHealth.getEventChangeManager().getState().setCurrentTask(task);
                questionnaireId = task.getQuestionnaireId();
            }
            source = getQuestionnaireForId();
            isHistory = false;
        }
        return source;
    }

    /**
     * The review screen has its own questionnaire provider; every other case fetches through the
     * questionnaire manager by id.
     */
    private Single<Optional<Questionnaire>> getQuestionnaireForId() {
        return forReviewScreen
                ? new ReviewQuestionQuestionnaireProvider().getQuestionnaireForReview(questionnaireId)
                : ApiManager.getInstance().getQuestionnaireManager().getQuestionnaireByIdAsync(questionnaireId);
    }

    private void initWidgets() {
        nextBtn = findViewById(R.id.next);
        previousBtn = findViewById(R.id.previous);
        // The previous label gets a directional arrow; the next label gets its arrow later in
        // setNextButtonAsNext and setNextButtonAsSkip.
        previousBtn.setText(AppUtils.addDirectionalArrowToString(getString(R.string.previous), false));
        submitBtn = findViewById(R.id.submit_questionnaire_single_button);
        progressBar = findViewById(R.id.progressBar);
        bottomView = findViewById(R.id.bottomView);
        submitView = findViewById(R.id.submit_view_questionnaire);
        copyrightMessageTxt = findViewById(R.id.copyright_message_txt);
    }

    private void setWidgetsListeners() {
        // Submit has no safe-click decorator, but completeQuestionnaire guards against a second
        // call with its in-progress flag.
        submitBtn.setOnClickListener(view -> {
          logger.debug("{} button tapped of {} screen", submitBtn.getText(), QuestionnaireActivity.class.getSimpleName());
            completeQuestionnaire();
        });
        nextBtn.setOnClickListener(new OnSafeClickListenerDecorator(view -> {
          logger.debug("{} button tapped of {} screen", nextBtn.getText(), QuestionnaireActivity.class.getSimpleName());
            createTapEvent("Next");

            // A fragment with edit checks can veto moving forward; the tap is then dropped without
            // navigating.
            if (!isEditChecksPassed()) {
                return;
            }
            // The analytics counter is bumped before navigation moves on, while the current
            // question is still the one just answered.
            if (questionnaireNavigation.isCurrentQuestionAnswered()) {
                Analytics.incrementQuestionsAnswered();
            }
            questionnaireNavigation.handleQuestionnaireNavigation(isNextAsSkip);
            showQuestion();
        }));
        previousBtn.setOnClickListener(view -> {
          logger.debug("{} button tapped of {} screen", previousBtn.getText(), QuestionnaireActivity.class.getSimpleName());
            createTapEvent("Previous");

            // Previous has no edit-check step, so leaving a question backwards is never blocked by
            // validation.
            questionnaireNavigation.setCurrentQuestionIndexWithPrevious();
            showQuestion();
        });
    }

    /**
     * Only fragments that implement EditCheckHistoryModeListener are validated; any other content
     * passes.
     */
    private boolean isEditChecksPassed() {
        if (mContent instanceof EditCheckHistoryModeListener) {
            EditCheckHistoryModeListener editCheckHistoryModeListener = (EditCheckHistoryModeListener) mContent;
            return editCheckHistoryModeListener.validate();
        }
        return true;
    }

    /**
     * Private diary and episodic questionnaires may arrive without a task, so one is made up with
     * the current millis as id and start time now; later code such as submitQuestionnaireInstance
     * and saveQuestionnaireForPrivateDiary reads fields of task.
     */
    private void handlePrivateDiary() {
        if ((isPrivateDiaryQuestionnaire || isEpisodicQuestionnaire) && task == null) {
            task = new EventTask();
            task.setId(DateUtils.getCurrentMillis() + "");
            task.setStartDateTime(new DateTime());
        }
    }

    /**
     * Reads every launch parameter from the extras; a missing key falls back to "" for ids, false
     * for flags and null for instanceId. privateDiaryObj and task are taken as stored objects
     * through extras.get.
     */
    private void handleExtras() {
        Bundle extras = getIntent().getExtras();
        questionnaireId = extras.getString("questionnaireId", "");
        isEditMode = extras.getBoolean("questionnaireEditMode", false);
        onlyView = extras.getBoolean("questionnaireOnlyVIew", false);
        instanceId = extras.getString("questionnaireInstanceId", null);
        isPrivateDiaryQuestionnaire = extras.getBoolean("isPrivateDiaryQuestionnaire", false);
        privateDiaryObj = (PrivateDiary) extras.get("privateDiaryObj");
        isEpisodicQuestionnaire = extras.getBoolean("episodicQuestionnaire", false);
        isTimeLimeEpisodicQuestionnaire = extras.getBoolean("timelineEpisodicQuestionnaire", false);
        task = (EventTask) extras.get("CLASS_OBJECT");
        forReviewScreen = extras.getBoolean("ReviewScreen", false);
        patientStudyId = extras.getString("patientStudyId", "");
    }

    /**
     * Landscape questionnaires get sensor landscape only in site-based mode; in all other cases
     * the screen is held in sensor portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setScreenOrientation() {
        if (questionnaireNavigation.isLandscape()) {
            if (CentrosHealth.isSiteBased()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * commitNowAllowingStateLoss removes the restored fragments at once, before handleExtras and
     * the new load start.
     */
    private void removeAllFragmentsIfPresent() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * If a manual sync was under way when the screen was left, the loading view is shown again;
     * the submit block is re-applied from the current flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (manualSyncInProgress) {
            showLoadingView(true, null);
        }
        handleSubmitBlockState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setIsUserFromOtherActivity(true);
    }

    public PrivateDiary getPrivateDiaryObj() {
        return privateDiaryObj;
    }

    public void setPrivateDiaryObj(PrivateDiary privateDiaryObj) {
        this.privateDiaryObj = privateDiaryObj;
    }

    /**
     * Enables the summary menu and jumps to the given question index, so the questionnaire can be
     * re-entered at a chosen position with the summary menu already on.
     */
    public void setShowSummaryMenuAndShowQuestion(int position) {
        showSummaryMenu = true;
        invalidateOptionsMenu();
        handleSubmitBlockState();
        questionnaireNavigation.setCurrentQuestionIndex(position);
        showQuestion();
    }

    private void showQuestion() {
        showQuestion(questionnaireNavigation.getCurrentQuestionIndex());
    }

    /**
     * Stores the position in navigation and reads the index back from there. Index -1 loads the
     * summary fragment; any other index asks navigation for the fragment of that question.
     */
    private void showQuestion(int position) {
      questionnaireNavigation.setCurrentQuestionIndex(position);
        int currentQuestionIndex = questionnaireNavigation.getCurrentQuestionIndex();
        boolean shouldUpdateContent = true;
        Fragment targetFragment;
        if (currentQuestionIndex == -1) {
            //summary question
            setTitle(titleProvider.getSummaryTitle());
            isSummaryLoaded = true;
            // The summary receives the instance id only for episodic questionnaires; all others
            // pass null.
            String id = isEpisodicQuestionnaire ? instanceId : null;
            targetFragment = questionnaireNavigation.getSummaryFragment(onlyView, id);
        } else {
            //regular question
          logger.debug("Navigating to Question: {} of type {}", questionnaireNavigation.getCurrentQuestion().getId(),
                    questionnaireNavigation.getCurrentQuestion().getQuestionType());
            setTitle(titleProvider.getQuestionnaireTitle(isPrivateDiaryQuestionnaire));
            NavigationParams navigationParams = new NavigationParams(onlyView, privateDiaryObj, instanceId);
            targetFragment = questionnaireNavigation.getTargetFragment(navigationParams);
            if (targetFragment == null) {
                shouldUpdateContent = false;
            }
        }
        handleShowResults(shouldUpdateContent, targetFragment);
    }

    private void handleShowResults(boolean shouldUpdateContent, Fragment targetFragment) {
        if (shouldUpdateContent) {
            mContent = targetFragment;
            // Keeps the soft keyboard hidden when the new question's window gets focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            loadFragment();
        }
        updateCopyrightMessageTxtVisibility();
        disableQuestionnaireFlowForSummary();
    }
    /**
     * Default button state after each screen change. After the first question, previous is enabled
     * and next is enabled unless the question is required. On index 0 or -1 of a multi-question
     * questionnaire both are disabled, and a single-question questionnaire is left untouched. For
     * example, index 2 of a required question gives previous on and next off.
     */
    private void disableQuestionnaireFlowForSummary() {
        if (questionnaireNavigation.getCurrentQuestionIndex() > 0) {
            showNextPrevious(true, !questionnaireNavigation.isCurrentQuestionRequired());
        } else if (questionnaireNavigation.getQuestionsSize() != 1) {
            showNextPrevious(false, false);
        }
    }



    /**
     * replace without addToBackStack, so back never pops from one question to another; it is
     * handled by onBackPressed instead.
     */
    private void loadFragment() {
        if (mContent != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, mContent);
            transaction.commit();
        }
        invalidateOptionsMenu();
        handleSubmitBlockState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        handleSubmitBlockState();
        if (showSaveMenu) {
            menuInflater.inflate(R.menu.questionnaire_save, menu);
        }
        if (showDoneMenu) {
            menuInflater.inflate(R.menu.questionnaire_done, menu);
        } else if (showSummaryMenu) {
            if (!isSummaryLoaded || questionnaireNavigation.isAllRequiredQuestionsAnswered()) {
                menuInflater.inflate(R.menu.questionnaire_summary, menu);
            }
        }
        return true;
    }

    /**
     * The submit block starts hidden. It stays hidden while the save menu is shown; otherwise
     * showSubmitButton shows it enabled, and disableSubmit shows it greyed out. If neither is set
     * it stays hidden.
     */
    private void handleSubmitBlockState() {
        submitView.setVisibility(View.GONE);
        if (!showSaveMenu) {
            if (showSubmitButton) {
                submitView.setVisibility(View.VISIBLE);
                submitBtn.setEnabled(true);
              logger.info("Summary screen - Submit button is visible and enabled");
            } else if (disableSubmit) {
                submitView.setVisibility(View.VISIBLE);
                submitBtn.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and icon go through onBackPressed, so the same confirmation rules apply as for the
        // system back button.
        switch (item.getItemId()) {
            case android.R.id.icon:
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_done:
                // Done only sends event 34 and then falls through to the default handling.
                CentrosHealth.getEventChangeManager().notifyChange(34, "");
                break;
            case R.id.action_save:
              logger.debug("{} button tapped of {} screen", getString(R.string.save), QuestionnaireActivity.class.getSimpleName());
                createTapEvent("Save");

                // Save without a loaded questionnaire does nothing, but the item is still
                // consumed.
                if (questionnaireNavigation.isQuestionnaireLoaded()) {
                    completeQuestionnaire();
                }
                return true;
            case R.id.action_summary:
                // The tap is logged before showQuestion(-1), because createTapEvent returns early
                // once the index is -1.
                createTapEvent("Summary");
                showQuestion(-1);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one submission at a time: the flag and the disabled button stay set until the chain
     * fails in handleQuestionnaireCompletionResult, or the screen finishes. Private diary entries
     * are saved locally through their own path; everything else is uploaded.
     */
    private void completeQuestionnaire() {
        if (!completingQuestionnaireInProgress) {
            completingQuestionnaireInProgress = true;
            submitBtn.setEnabled(false);
            if (isPrivateDiaryQuestionnaire) {
                saveQuestionnaireForPrivateDiary();
            } else {
                submit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
        CentrosHealth.getEventChangeManager().getState().setQuestionActivityRunning(false);
        super.onDestroy();
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        if (!questionnaireNavigation.isQuestionnaireLoaded()) {
            return;
        }
        Questionnaire questionnaire = questionnaireNavigation.getCurrentQuestionnaire();
        switch (eventCode) {
            case 134:
                showErrorDialog(getString(R.string.internet_not_available));
                break;
            case 135:
                new Handler().postDelayed(() -> {
                    // Hiding before showing resets any loading view already on screen, so only one
                    // is visible.
                    showLoadingView(false, null);
                    showLoadingView(true, null);
                    manualSyncInProgress = true;
                }, 100);
                break;
            case 136:
                new Handler().postDelayed(() -> {
                    showLoadingView(false, null);
                    manualSyncInProgress = false;
                }, 100);
                break;
            case 137:
                showErrorDialog(getString(R.string.manual_sync_recoverable_error));
                break;
            case 138:
                showErrorDialog(getString(R.string.manual_sync_unrecoverable_error));
                break;
            case 28:
                clearForwardFlow(questionnaire, questionnaireNavigation.getCurrentQuestionIndex());
                // The flag is set after clearing so that updateNavigation stops offering the
                // summary from here on.
                isForwardFlowCleared = true;
                break;
            case 27:
                long endTime = System.currentTimeMillis();
                Analytics.getInstance().sendUserTiming(endTime, "UI", "SubmitQuestionnaire");
                showLoadingView(false, null);
                break;
            default:
                break;
        }
    }

    /**
     * Hide the next/previous buttons
     */
    public void hideBottomBar() {
      bottomView.setVisibility(View.GONE);
    }

    /**
     * Update the state of QuestionnaireActivity options menu
     *
     * @param state The current state
     */
    public void updateOptionsMenu(QuestionnaireMenuState state) {
        if (!questionnaireNavigation.isQuestionnaireLoaded()) {
          logger.info("Questionnaire screen - questionnaire not loaded!");
            return;
        }
        Questionnaire questionnaire = questionnaireNavigation.getCurrentQuestionnaire();
        showSummaryMenu = false;
        showSaveMenu = false;
        showDoneMenu = false;
        showSubmitButton = false;
        if (questionnaire.isDiary() && questionnaire.getName().equalsIgnoreCase("Free Text Entry") && (!isHistory || !onlyView)) {
            showSaveMenu = true;
        } else if (state == QuestionnaireMenuState.SUMMARY) {
            showSummaryMenu = true;
        } else if (state == QuestionnaireMenuState.SUBMIT) {
            showSubmitButton = true;
        } else if (state == QuestionnaireMenuState.DONE) {
            showDoneMenu = true;
        }

        // Both the options menu and the submit block must be refreshed, because they read the
        // flags just set.
        invalidateOptionsMenu();
        handleSubmitBlockState();
    }

    /**
     * Show the next/previous buttons
     */
    public void showBottomBar() {
        // Makes the bar visible with next enabled; previous is enabled only after the first
        // question.
        if (!questionnaireNavigation.isQuestionnaireLoaded()) {
            return;
        }
        bottomView.setVisibility(View.VISIBLE);
        if (questionnaireNavigation.getCurrentQuestionIndex() > 0) {
            showNextPrevious(true, true);
        } else {
            showNextPrevious(false, true);
        }
    }

    /**
     * Like showBottomBar but without forcing visibility first: a single-question questionnaire
     * gets both buttons disabled.
     */
    private void showNextPreviousButtons() {
        if (!questionnaireNavigation.isQuestionnaireLoaded()) {
            return;
        }
        if (questionnaireNavigation.getCurrentQuestionIndex() > 0) {
            showNextPrevious(true, true);
        } else if (questionnaireNavigation.getQuestionsSize() != 1) {
            showNextPrevious(false, true);
        } else {
            showNextPrevious(false, false);
        }
    }

    /**
     * Takes the questions after the given index out of the flow, except instructional text
     *
     * @param questionnaire The current questionnaire definition
     * @param index         The current question index
     */
    private void clearForwardFlow(Questionnaire questionnaire, int index) {
        // Walks every question and acts only on those after index. Each one whose type is
        // recognised and is not instructional text is taken out of the flow, while unrecognised
        // types keep their flag. For example, index 2 in five questions touches questions 3 and 4.
        for (int i = 0; i < questionnaire.getQuestions().size(); i++) {
            if (i > index) {
                String questionType = questionnaire.getQuestions().get(i).getQuestionType();
                // isValidValue is checked first, so getEnum is only called for recognised type
                // strings.
                if (QuestionTypeEnum.isValidValue(questionType)
                        && QuestionTypeEnum.getEnum(questionType) != QuestionTypeEnum.INSTRUCTIONAL_TEXT) {
                    questionnaire.getQuestions().get(i).setInFlow(false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        LOGGER.info("Back pressed at {}", this.getClass().getSimpleName());
        // Free-text and numeric fragments do not close the screen on back; event 17 is sent
        // instead.
        if (mContent instanceof FreeTextFragment || mContent instanceof NumericFragment) {
            CentrosHealth.getEventChangeManager().notifyChange(17, "");
        } else if (mContent instanceof FreeTextDiaryFragment) {
            // The free-text diary closes without the cancel confirmation, because allowFinish is
            // forced true before the default back handling.
            allowFinish = true;
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void setNextBtnClickableState(boolean isClickable) {
        nextBtn.setClickable(isClickable);
    }

    /**
     * Add the updated instance for this questionnaire to the timed task and update event store.
     */
    private void submit() {
        Analytics.incrementQuestionnairesCompleted();
        setCurrentQuestionnaireTimeStamps();
        QuestionnaireInstance questionnaireInstance = createQuestionnaireInstance();
        addDisposable(eventManager
                .handleTimedTasks(questionnaireManager, task,
                        questionnaireNavigation.getCurrentQuestionnaire(), isEditMode)
                .andThen(submitQuestionnaireInstance(questionnaireInstance))
                .compose(RxConcurrencyUtils.applySingleIoMain())
                .subscribe((Boolean result, Throwable error) -> handleQuestionnaireCompletionResult(error))
        );
    }

    /**
     * Chooses the instance id in this order: the instanceId extra; for site-based non-admin users,
     * an instance id already recorded for this patient, study, questionnaire and task; otherwise a
     * newly generated id.
     */
    private QuestionnaireInstance createQuestionnaireInstance() {
        Questionnaire currentQuestionnaire = questionnaireNavigation.getCurrentQuestionnaire();
        QuestionnaireInstance questionnaireInstance = questionnaireManager.convertDefinitionToInstance(currentQuestionnaire, task);
        if (!TextUtils.isEmpty(instanceId)) {
            questionnaireInstance.setId(instanceId);
            // Definition and instance get the same id, so the definition refers to the instance
            // being saved.
            currentQuestionnaire.setReferencedQuestionnaireInstanceId(instanceId);
        } else {
            if (CentrosHealth.isSiteBased() && !CentrosHealth.isAdminUser()) {
                String instanceIdFromDb = eventManager.getReferencedQuestionnaireInstanceId(
                        task.getPatientId(), task.getStudyId(), currentQuestionnaire.getId(), task.getId());
                if (instanceIdFromDb != null && !instanceIdFromDb.isEmpty()) {
                    setDataForCreateQuestionnaireInstance(instanceIdFromDb, questionnaireInstance, currentQuestionnaire);
                } else {
                    setDataForCreateQuestionnaireInstance(null, questionnaireInstance, currentQuestionnaire);
                }
            } else {
                setDataForCreateQuestionnaireInstance(null, questionnaireInstance, currentQuestionnaire);
            }
        }
        return questionnaireInstance;
    }

    /**
     * Set instance id to questionnaireInstance object and to questionnaireInstance Id field in
     * Questionnaire object.
     */
    private void setDataForCreateQuestionnaireInstance(String instanceIdFromDb,
                                                       QuestionnaireInstance questionnaireInstance,
                                                       Questionnaire currentQuestionnaire) {
        // A null id from the database means a new id is generated; the same id is then written to
        // both objects.
        String instanceId = instanceIdFromDb != null ? instanceIdFromDb : idGenerator.provideNewId();
        questionnaireInstance.setId(instanceId);
        currentQuestionnaire.setReferencedQuestionnaireInstanceId(instanceId);
    }

    private Single<Boolean> submitQuestionnaireInstance(QuestionnaireInstance questionnaireInstance) {
        // Only the exact event type "timeBound" counts as time-bound; a null event type is treated
        // as not time-bound.
        final boolean isTimedBound = task.getEventType() != null && task.getEventType().equals("timeBound");
        CentrosHealth.getEventChangeManager().getState().setCurrentTask(task);
        // Attaching to the event and uploading run as one zip, so the screen finishes only after
        // both succeed. Time-bound tasks and instances whose episodic flag is not 1 use the
        // regular upload, and the rest use the episodic upload.
        return eventManager.attachQuestionnaireToEventAsync(task.getId(), questionnaireInstance.getId())
                .zipWith(
                        isTimedBound || questionnaireInstance.getIsEpisodic() != 1
                                ? questionnaireManager.uploadQuestionnaireAsync(task, questionnaireInstance, questionnaireNavigation.isDiary(), getPrivateDiaryObj())
                                : questionnaireManager.uploadEpisodicQuestionnaireAsync(questionnaireInstance, isTimeLimeEpisodicQuestionnaire),
                        (b1, b2) -> {
                            CentrosHealth.getEventChangeManager().notifyChange(16, null);
                            // super.finish skips the overridden finish, so no cancel confirmation
                            // appears after a successful submit.
                            super.finish();
                            return true;
                        }
                );
    }

    /**
     * Only failures are handled, since success already finished the screen. The guard and button
     * are reset so the user can retry; private diary failures are only logged, and other failures
     * show a dialog.
     */
    private void handleQuestionnaireCompletionResult(Throwable error) {
        if(error != null) {
            completingQuestionnaireInProgress = false;
            submitBtn.setEnabled(true);
            if (isPrivateDiaryQuestionnaire) {
                logger.error("Error saving questionnaire for private diary", error);
            } else {
                logger.error("Error uploading questionnaire", error);
                showErrorDialog(getString(R.string.could_not_save_questionnaire));
            }
        }
    }

    /**
     * Start time comes from create; the completion time is taken now, in the same server
     * representation.
     */
    private void setCurrentQuestionnaireTimeStamps() {
        Questionnaire currentQuestionnaire = questionnaireNavigation.getCurrentQuestionnaire();
        currentQuestionnaire.setStartTime(startTime);
        currentQuestionnaire.setCompleteTime(DateUtils.convertToServerRepresentation(DateTime.now()));
    }

    /**
     * Saves a private diary entry through the questionnaire manager. A non-empty instanceId makes
     * it an update of that instance, and any other entry is saved as new.
     */
    private void saveQuestionnaireForPrivateDiary() {
        Analytics.incrementQuestionnairesCompleted();
        setCurrentQuestionnaireTimeStamps();
        Questionnaire questionnaire = questionnaireNavigation.getCurrentQuestionnaire();
        QuestionnaireInstance questionnaireInstance = ApiManager.getInstance().getQuestionnaireManager().convertDefinitionToInstance(questionnaire, task);
        // Check if we need to update or add the new entry
        boolean isUpdateRequest = false;
        if (!TextUtils.isEmpty(instanceId)) {
            //instance id exists == we needed to update existing questionnaire
            questionnaireInstance.setId(instanceId);
            isUpdateRequest = true;
            logger.info("Private diary item updated");
        } else {
            if (questionnaire.getName().equalsIgnoreCase("Free Text Entry")) {
                logger.info("Private diary free-text questionnaire new entry created");
            } else {
                logger.info("Private diary new entry created");

            }
        }
        CentrosHealth.getEventChangeManager().getState().setCurrentTask(task);
        // If questionnaire is part of an event (eventType is set) we need to attach instance to the event;
        // otherwise it's an episodic questionnaire and doesn't need to be attached
        if (!TextUtils.isEmpty(task.getEventType())) {
            addDisposable(eventManager.attachQuestionnaireToEventAsync(task.getId(), questionnaireInstance.getId())
                    .subscribe(result ->
                            Log.i(QuestionnaireActivity.class.getName(), "saveQuestionnaireForPrivateDiary: " + task.getId() + " instanceId: " + questionnaireInstance.getId()),
                            error -> logger.error("Error attaching private diary instance to event", error)
                    ));
        }
        String questionnaireName = questionnaire.getName();
        // The display name, when present, replaces the internal name passed to the save.
        if (questionnaire.getDisplayName() != null) {
            questionnaireName = questionnaire.getDisplayName();
        }
        boolean finalIsUpdateRequest = isUpdateRequest;
        addDisposable(ApiManager.getInstance().getQuestionnaireManager()
                .saveQuestionnaireForPrivateDiaryAsync(questionnaireInstance, questionnaireName, finalIsUpdateRequest, privateDiaryObj)
                .subscribe(result -> {
                            // send message that a questionnaire has been finished
                            CentrosHealth.getEventChangeManager().notifyChange(16, null);
                            // Bypasses the confirming finish override after a successful save, as
                            // in submitQuestionnaireInstance.
                            super.finish();
                        },
                        (error) -> handleQuestionnaireCompletionResult(error)
                )
        );
    }

    /**
     * Always makes the bar visible. Previous shows only if there is a previous question and is
     * greyed when disabled; next shows only before the last question. Progress is refreshed at the
     * end.
     */
    private void showNextPrevious(boolean isPreviousEnabled, boolean isNextEnabled) {
      bottomView.setVisibility(View.VISIBLE);
        if (questionnaireNavigation.hasPreviousQuestion()) {
            previousBtn.setVisibility(View.VISIBLE);
            if (isPreviousEnabled) {
                previousBtn.setClickable(true);
                previousBtn.setTextColor(getResources().getColor(R.color.centros_blue));
            } else {
                previousBtn.setClickable(false);
                previousBtn.setTextColor(getResources().getColor(R.color.questionnaire_gray_color));
            }
        } else {
            previousBtn.setVisibility(View.GONE);
        }
        if (questionnaireNavigation.isCurrentQuestionIndexNotLast()) {
          nextBtn.setVisibility(View.VISIBLE);
            if (isNextEnabled) {
                String questionType = questionnaireNavigation.getCurrentQuestion().getQuestionType();
                // An enabled next reads Next when the question is answered, or has an
                // unrecognised, instructional-text or review type; otherwise it reads Skip. For
                // example, an unanswered numeric question shows Skip.
                if (questionnaireNavigation.isCurrentQuestionAnswered() || (!QuestionTypeEnum.isValidValue(questionType)
                        || QuestionTypeEnum.getEnum(questionType) == QuestionTypeEnum.INSTRUCTIONAL_TEXT
                        || QuestionTypeEnum.getEnum(questionType) == QuestionTypeEnum.REVIEW)) {
                    setNextButtonAsNext();
                } else {
                    setNextButtonAsSkip();
                }
                setNextBtnClickableState(true);
                nextBtn.setTextColor(getResources().getColor(R.color.centros_blue));
            } else {
                // A disabled next is always labelled Next, so isNextAsSkip is cleared too.
                setNextButtonAsNext();
                setNextBtnClickableState(false);
                nextBtn.setTextColor(getResources().getColor(R.color.questionnaire_gray_color));
            }
        }
        showProgress();
    }

    private void showProgress() {
        // Max and position both come from navigation's progress counts, not from the raw question
        // index.
        progressBar.setMax(questionnaireNavigation.getProgressSize());
        progressBar.setProgress(questionnaireNavigation.getCurrentProgress());
    }

    @Override
    public void onBackStackChanged() {
        // Do nothing
    }

    @Override
    public void finish() {
        if (onlyView || allowFinish) {
            super.finish();
        } else {
            doCancel();
        }
    }

    /**
     * The confirmation message depends on edit mode. OK sets allowFinish so the following finish()
     * really closes, after sending event 17; Cancel leaves allowFinish false.
     */
    private void doCancel() {
        createTapEvent("Cancel Survey");
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.are_you_sure));
        String alertDialogMessage;

        if (!isEditMode) {
            alertDialogMessage = getString(R.string.lost_questionnaire_message);
        } else {
            alertDialogMessage = getString(R.string.lost_edits_message);
        }
        adb.setMessage(alertDialogMessage);
        adb.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            allowFinish = true;
            CentrosHealth.getEventChangeManager().notifyChange(17, null);
            finish();
            dialog.dismiss();
            createTapEvent("Cancel Survey - Ok");
        });

        adb.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            allowFinish = false;
            createTapEvent("Cancel Survey - Cancel");
        });
        adb.setCancelable(true);
        adb.show();
      logger.debug("Pop-up with [ {} ] shown", alertDialogMessage);
    }

    /**
     * Updates the navigation buttons and the options menu for the current question
     */
    public boolean updateNavigation(boolean isSkipConfrimed) {
        Question question = questionnaireNavigation.getCurrentQuestion();
        boolean isRequired = questionnaireNavigation.isCurrentQuestionRequired();
        boolean isConditional = question.isConditional();
        boolean isAnswered = questionnaireNavigation.isCurrentQuestionAnswered();
        boolean isOnlyOneQuestion = questionnaireNavigation.isOneQuestionSizeQuestionnaire();
        int currentQuestionIndex = questionnaireNavigation.getCurrentQuestionIndex();
        int questionsSize = questionnaireNavigation.getQuestionsSize();
        boolean isLastQuestion = currentQuestionIndex == questionsSize - 1;

        // Clears every menu flag and disableSubmit first, so each branch below starts from nothing
        // and only has to set what applies.
        updateOptionsMenu(QuestionnaireMenuState.NONE);
        disableSubmit = false;

        // Single-question rules: view-only offers nothing. In history mode, allowFinish greys the
        // submit, and otherwise submit is offered when the question is optional or answered. A
        // fresh questionnaire offers submit unless a required question is unanswered.
        // disableSubmit takes effect the next time handleSubmitBlockState runs.
        if (isOnlyOneQuestion) {
            boolean showMenu = false;
            if (onlyView) {
                // No saving is allowed in view-only mode
            } else {
                if (isHistory) {
                    if (allowFinish) {
                        disableSubmit = true;
                    } else if (!isRequired || isAnswered) {
                        showMenu = true;
                    }
                } else {
                    // A required question has to be answered before it can be submitted
                    if (isRequired && !isAnswered) {
                        disableSubmit = true;
                    } else {
                        showMenu = true;
                    }
                }
            }
            if (showMenu) {
                updateOptionsMenu(QuestionnaireMenuState.SUBMIT);
            }
            hideBottomBar();
            return true;
        } else {
            //multiple questions
            if (isLastQuestion) {
                // On the last question, previous is always enabled and next follows whether a
                // required question is answered. The summary menu is added only in history mode,
                // before the forward flow is cleared, and while summaryEnabled is set.
                if (isRequired) {
                    if (isAnswered) {
                        if(isNeedUpdateMenuForHistoryMode()) {
                            updateOptionsMenu(QuestionnaireMenuState.SUMMARY);
                        }
                        showNextPrevious(true, true);
                    } else {
                        showNextPrevious(true, false);
                    }
                } else {
                    if(isNeedUpdateMenuForHistoryMode()) {
                        updateOptionsMenu(QuestionnaireMenuState.SUMMARY);
                    }
                    showNextPrevious(true, true);
                }
                //Reaching the last question enables the summary again
                summaryEnabled = true;
                return true;
            } else {
                boolean showSummary = true;
                // Before the last question, an unanswered required question falls back to the
                // default disabled-next state. Otherwise both buttons are enabled, and the summary
                // is kept only in history mode with summaryEnabled.
                if (isRequired && !isAnswered) {
                    disableQuestionnaireFlowForSummary();
                    showSummary = false;
                } else {
                    showNextPreviousButtons();
                    showBottomBar();
                    // Summary is only offered in history mode while it is enabled
                    if (!isHistory || !summaryEnabled) {
                        showSummary = false;
                    }
                }

                // A conditional question blocks the summary unless it is an answered history
                // question. In that case, if the skip was not confirmed, event 28 is sent, the
                // code onStateChange handles by clearing the questions ahead, and the summary is
                // still withheld.
                if (isConditional) {
                    if (isHistory && isAnswered) {
                        if (!isSkipConfrimed) {
                            CentrosHealth.getEventChangeManager().notifyChange(28, null);
                            showSummary = false;
                        }
                    } else {
                        showSummary = false;
                    }
                }
                if (!isForwardFlowCleared && showSummary) {
                    updateOptionsMenu(QuestionnaireMenuState.SUMMARY);
                }
                return false;
            }
        }
    }

    /**
     * True only in history mode, before the forward flow is cleared, and while summaryEnabled is
     * set.
     */
    private boolean isNeedUpdateMenuForHistoryMode() {
        return isHistory && !isForwardFlowCleared && summaryEnabled;
    }

    public void updateLogForAnsweredQuestion(int numberAnwered, int numberTotal){
      logger.info("Answered {} out of {} questions for Questionnaire: {}", numberAnwered, numberTotal, questionnaireId);
    }

    /**
     * Switches the label back to Next and clears the skip flag that the next listener passes to
     * navigation.
     */
    private void setNextButtonAsNext() {
        nextBtn.setText(AppUtils.addDirectionalArrowToString(getString(R.string.next), true));
        isNextAsSkip = false;
    }

    private void setNextButtonAsSkip() {
        nextBtn.setText(AppUtils.addDirectionalArrowToString(getString(R.string.skip), true));
        isNextAsSkip = true;
    }

    /**
     * Diary questionnaires label the single button Save, and all others Submit; nothing is changed
     * before a questionnaire is loaded.
     */
    private void setSubmitButtonText() {
        if (questionnaireNavigation.isQuestionnaireLoaded()) {
            String text = questionnaireNavigation.isDiary() ? getString(R.string.save)
                    : getString(R.string.submit);
            submitBtn.setText(text);
        }
    }

    /**
     * The summary (index -1) has no question to name, so taps there are logged as errors and not
     * sent. Otherwise the label is questionnaire id, question index and action, e.g. "<id> -
     * Question 3 - Next".
     */
    public void createTapEvent(String typeOfEvent) {
        if (questionnaireNavigation.getCurrentQuestionIndex() < 0) {
            Log.e(TAG, "Negative id in createTapEvent!");
            return;
        }
        Analytics.createTapEvent(questionnaireNavigation.getCurrentQuestionnaireId() + " - Question "
                + questionnaireNavigation.getCurrentQuestionIndex() + " - " + typeOfEvent, questionnaireNavigation.getCurrentQuestionnaireId());
    }

    @Override
    public void changeFragment(Intent intent) {
        // Do nothing
    }

    @Override
    public String getAnalyticsCategory() {
        return "Questionnaire";
    }

}
