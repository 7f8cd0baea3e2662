/*
 * Builds and shows the patient's task timeline for today and tomorrow, along with alerts for
 * visits, password expiry, app updates and failed downloads. On creation it may download study
 * data remotely. Each load reads events and visits from the database into dataMap, and
 * populateList turns them into filtered, sorted lists for the adapter. Most later work is driven
 * by event codes from the shared EventChangeManager, which onStateChange turns into reloads or
 * dialogs. The fragment registers as a listener in onCreateView and unregisters in onDestroy.
 * Delayed work runs on handler and loadingHandler, and onDestroy clears both.
 */
package com.fenvalia.centroshealth.ui.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.WorkManagerHelper;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.CalendarDayEvent;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.api.service.VisitManager;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.custom.PinnedSectionRefreshListView;
import com.fenvalia.centroshealth.enums.EventStatusEnum;
import com.fenvalia.centroshealth.enums.VisitConfirmation;
import com.fenvalia.centroshealth.login.LoginActivity;
import com.fenvalia.centroshealth.login.UpdatePasswordActivity;
import com.fenvalia.centroshealth.lsu.LiveStudyUpdateManager;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventChangeManager;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.centroshealth.utils.Version;
import com.fenvalia.earlylook.R;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the patient's tasks and visits for today and tomorrow.
 * In this screen the patient can also pull to refresh the list.
 */
public class TasksFragment extends BaseFragment implements EventChangeListener
{
    /**
     * Holds every visit from the last database load; updateDataset scans it for pending visit
     * confirmations.
     */
    private List<VisitTask> visitList;
    private static final Logger LOGGER = LoggerFactory.getLogger(TasksFragment.class);
    private static final String TAG = TasksFragment.class.getCanonicalName();
    /**
     * Counts today's tasks placed before the timeline marker; getData increments it and then
     * reports it through updateEventTask.
     */
    private int taskRemaining;
    private TextView taskAlert;
    private final Handler loadingHandler = new Handler();
    private LinearLayout visitLayout;
    private TextView visitAlert, visitCloseBtn;
    /**
     * data holds the filtered, sorted entries that are displayed, while withoutFilterData keeps
     * every loaded entry so completion checks can still see completed and missed tasks.
     */
    private List<TaskEntity> data = new ArrayList<>();
    private List<TaskEntity> withoutFilterData = new ArrayList<>();
    private Handler handler;
    private EventManager eventManager;
    private PinnedSectionRefreshListView listView;
    private ArrayList<TaskEntity> todayData, tomorrowData;
    private TaskAdapter taskAdapter;
    /**
     * Set in onCreateView so that the static logOutIfStudyArchived can reach the activity without
     * an instance of this fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private static CentrosHomeActivity centrosHomeActivity;
    private ApiManager apiManager;
    /**
     * Written by confirmAllTaskDone on every call and also returned by it.
     */
    boolean allTaskDone = true;
    private List<VisitTask> remainingConfirmation;
    private boolean viewCompletedQuestionnaire;
    private View.OnClickListener listener;
    /**
     * Start of the study at server-time midnight in milliseconds; getLocalData uses it as the
     * lower bound of its event query, so updateUI must set it before that query runs.
     */
    private long startDateTime;
    private boolean studyWasStarted;
    /**
     * Keyed by "Events" and "Visits", and a key is present only when its list is non-empty; it is
     * rebuilt on each local load.
     */
    private Map<String, List<TaskEntity>> dataMap = new HashMap<>();
    private boolean refreshListOn = false;
    private boolean dataAvailable = false;
    private LinearLayout allTaskDoneLayout;
    private RelativeLayout studyCompleteLayout;
    private VisitManager visitManager;
    private AlertDialog passwordExpireDialog;
    private AlertDialog noNetworkAlertDialog;
    /**
     * True while the showing update dialog is the optional one with a "later" button, so a later
     * check can leave it in place.
     */
    private boolean showingLaterUpdateOption = false;
    private AlertDialog updateVersionDialog;
    private long subsequentLoginStartTime;
    private long pullToRefreshStartTime;
    /**
     * True while getRemoteData's download runs; onResume and onStateChange skip their local
     * reloads while it is set, so the two loads do not overlap.
     */
    private boolean isDataLoading = false;
    /**
     * Activation instant of the current study, used as the lower bound for visit queries and in
     * isStudyPassed.
     */
    private long activationDateMillis;
    private AlertDialog dialog;

    public TasksFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the handler and looks up the managers here so they exist before onCreateView
        // starts any loading.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        apiManager = ApiManager.getInstance();
        eventManager = apiManager.getEventManager();
        visitManager = apiManager.getVisitManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tasks_layout, container, false);
        taskAlert = (TextView) view.findViewById(R.id.task_alert);
        visitLayout = (LinearLayout) view.findViewById(R.id.visitAlertLayout);
        visitAlert = (TextView) view.findViewById(R.id.visit_alert);
        visitCloseBtn = (TextView) view.findViewById(R.id.closeBtn);
        listView = (PinnedSectionRefreshListView) view.findViewById(android.R.id.list);
        // A fresh view needs a fresh adapter, so clearing it here makes loadTasksForUser build and
        // attach a new one to the new list view.
        taskAdapter = null;
        // A tapped row carries its model in the view tag: a Questionnaire opens
        // QuestionnaireActivity in episodic mode, and a TaskEntity goes to showTask. The spinner
        // is hidden afterwards in both cases.
        listener = view1 -> {
            LOGGER.debug("{} view tapped of {} screen", getResources()
                            .getResourceEntryName(view1.getId())
                    , TasksFragment.class.getSimpleName());
            if (view1.getTag() instanceof Questionnaire) {
                Questionnaire questionnaire = (Questionnaire) view1.getTag();
                showLoadingView(true, null);
                Intent questionnaireIntent = new Intent(getActivity(), QuestionnaireActivity.class);
                questionnaireIntent.putExtra("questionnaireId", questionnaire.getId());
                questionnaireIntent.putExtra("episodicQuestionnaire", true);
                questionnaireIntent.putExtra("timelineEpisodicQuestionnaire", true);
                startActivity(questionnaireIntent);
            } else if (view1.getTag() instanceof TaskEntity) {
                showTask((TaskEntity) view1.getTag());
            }

            showLoadingView(false, null);

        };
        allTaskDoneLayout = (LinearLayout) view.findViewById(R.id.allTaskDone);
        studyCompleteLayout = (RelativeLayout) view.findViewById(R.id.studyComplete);
        view.findViewById(R.id.go).setOnClickListener(view12 -> {
            LOGGER.debug("{} view tapped of {} screen", getResources()
                            .getResourceEntryName(view12.getId())
                    , TasksFragment.class.getSimpleName());
            allTaskDoneLayout.setVisibility(View.GONE);
        });
        // Registering here means onStateChange can fire before any data is loaded; onDestroy
        // removes the registration.
        CentrosHealth.getEventChangeManager().registerListener(this);
        // Records whether events were already stored locally; updateUI later sets this to true
        // after the first pass.
        dataAvailable = eventManager.getEventTaskListCount() > 0;

        //Analytics
        long startDate = System.currentTimeMillis();
        LOGGER.info("Timeline spinner started at {} ", DateUtils.getServerFormattedGmtDateTimeString(startDate));
        subsequentLoginStartTime = System.currentTimeMillis();//To track Subsequent Time Login
        EventChangeManager eventChangeManager = CentrosHealth.getEventChangeManager();

        if (!eventChangeManager.getState().isLoggedIn()) {
            Log.i(TAG, "Do not startLsuWork because user is not logged in.");
        } else {
            WorkManagerHelper.startLsuWork();
        }
        // The remote download is skipped when the preference flag is set, and the flag is then
        // cleared so the next creation of this view downloads again.
        if (!PreferenceUtils.getTaskNotificationPrefApi()) {
            getRemoteData(eventChangeManager);

        }
        if (PreferenceUtils.getTaskNotificationPrefApi()) {
            PreferenceUtils.setTaskNotificationApi(false);
        }
        centrosHomeActivity = (CentrosHomeActivity) getActivity();
        return view;
    }

    /**
     * Downloads the study and its data, reloads the local lists, and on the main thread resets
     * isDataLoading, refreshes study fields and schedules hideLoadingView. On failure, a "patient
     * data locked" message (compared ignoring case) raises code 41 and any other message raises
     * code 32. Code 32 makes onStateChange show the error and reload from local data. Offline,
     * nothing is downloaded; the retry dialog is shown only when the app-updated flag is set.
     */
    private void getRemoteData(EventChangeManager eventChangeManager) {
        if (NetworkUtils.isOnline(CentrosHealth.getAppContext())) {
            // After an app update, code 44 is raised instead of showing the spinner here;
            // onStateChange answers 44 by hiding the spinner.
            if (CentrosHomeActivity.isAppUpdated()) {
                eventChangeManager.notifyChange(44, null);
            } else {
                showLoadingView(true, null);
            }
            // Set before subscribing so that an onResume during the download does not start a
            // second local load.
            isDataLoading = true;
            // add composite disposable
            addDisposable(ReactiveStudyAndDataDownloader.downloadStudyAndData()
                    .flatMapCompletable(study -> getLocalData())
                    .compose(RxConcurrencyUtils.applyCompletableIoMain())
                    .doFinally(() -> {
                        isDataLoading = false;
                        updateUI();
                        hideLoadingView();

                    })
                    .subscribe(() -> {
                        if (!eventChangeManager.getState().isLoggedIn()) {
                            Log.i(TAG, "Do not startDownloadWork because user is not logged in.");
                        } else {
                            WorkManagerHelper.startDownloadWork();
                        }
                        if (CentrosHomeActivity.isAppUpdated()) {
                            eventChangeManager.notifyChange(43, null);

                        }
                        // The app-updated flag is cleared only on success, so a failed run still
                        // raises code 42 the next time.
                        CentrosHomeActivity.setAppUpdated(false);
                    }, (throwable)->{
                        if (CentrosHomeActivity.isAppUpdated()) {
                            eventChangeManager.notifyChange(42, null);
                        }
                        Log.e(LoginActivity.class.getSimpleName(), throwable.toString());
                        String errorMsg = throwable.getMessage();

                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.equalsIgnoreCase("patient data locked")) {
                            eventChangeManager.notifyChange(41, errorMsg);
                        } else {
                            eventChangeManager.notifyChange(32, errorMsg);
                        }
                    }));
        } else {
            //Show Retry Dialog when internet not available.
            if (CentrosHomeActivity.isAppUpdated()) {
                showRetryDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database only when no remote download is running. The elapsed
        // milliseconds cover just the subscription call, not the asynchronous query.
        if (!isDataLoading) {
            long startTime2 = System.currentTimeMillis();
            updateFromLocalData();
            long timeLineLoadedTime = System.currentTimeMillis() - startTime2;
            Analytics.getInstance().sendUserTiming(timeLineLoadedTime, "UI", "TimeLineLoadTime");
        }
        updateUI();
        restartLsuIfNeeded();

    }

    /**
     * Restarts the live study update machine only when its manager says it must; resetting first
     * puts the machine back to its initial state before startUpdate.
     */
    private void restartLsuIfNeeded() {
        LiveStudyUpdateManager lsuManager = LiveStudyUpdateManager.getInstance();
        if (lsuManager.lsuShouldBeRestarted()) {
            lsuManager.resetLsuMachine();
            lsuManager.startUpdate();
        }
    }

    /**
     * Derives startDateTime, activationDateMillis and studyWasStarted from the current study. The
     * study start is the earlier of activation and baseline, at server-time midnight. With no
     * current study the fields keep their previous values, which are 0 before the first study.
     */
    private void updateUI() {
        EventChangeManager eventChangeManager = CentrosHealth.getEventChangeManager();
        Study currentStudy = eventChangeManager.getState().getCurrentStudy();
        if (currentStudy != null) {
            startDateTime = DateUtils.getDateTimeMidnightServerTimeZoneFromLocalDate(getStudyStartDate(currentStudy)).getMillis();
            activationDateMillis = currentStudy.getActivationDate().getMillis();
            studyWasStarted = startDateTime < DateUtils.getCurrentMillis();
        }
        // The first pass after login, or with no stored events, clears the first-login flag and
        // marks data as available.
        if (eventChangeManager.getState().isFirstTimeLogin() || !dataAvailable) {
            dataAvailable = true;
            eventChangeManager.getState().setIsFirstTimeLogin(false);
        }
    }

    /**
     * Queries future visits from the activation date onward and passes them to onVisitsReady.
     */
    private void showVisitAlert() {
        // add compositeDisposable
        addDisposable(visitManager.getFutureVisitTaskListFromDBAsync(true, activationDateMillis)
                .subscribe(this::onVisitsReady));

    }

    /**
     * Shows the next visit alert, at most once a day, and hides it again after a few seconds.
     */
    private void onVisitsReady(List<VisitTask> visits) {
        // Only the first visit in the list is used, and only if it has a start date.
        if (visits != null && visits.size() > 0 && visits.get(0) != null && visits.get(0).getStartDate() != null) {
            String nextVisitDate = DateUtils.getDeviceMediumDateTimeString(getString(R.string.date_at),
                    visits.get(0).getStartDate(), getActivity());
            String lastShownDate = PreferenceUtils.getVisitDate();
            String today = DateUtils.getClearedDateLocalTimeZone(DateUtils.getCurrentDeviceDateTime());
            // The preference stores the day the alert was last shown. An empty value or a
            // different day shows it and records today, so the alert appears at most once per
            // device day.
            if (TextUtils.isEmpty(lastShownDate)
                    || !TextUtils.isEmpty(lastShownDate) && !lastShownDate.equals(today)) {
                PreferenceUtils.setVisitDate(today);
                LOGGER.debug("Alert for Next visit shown");
                LOGGER.info("Alert for Next visit is on {}", nextVisitDate);
                visitAlert.setText(getString(R.string.next_visit_msg, nextVisitDate));
                visitCloseBtn.setOnClickListener(view -> {
                    LOGGER.debug("{} view tapped of {} screen", visitCloseBtn.getText(), TasksFragment.class.getSimpleName());
                    visitLayout.setVisibility(View.GONE);
                });
                visitLayout.setVisibility(View.VISIBLE);
                // Hides the alert after 3000 ms; the patient can also close it earlier with the
                // close button.
                handler.postDelayed(() -> visitLayout.setVisibility(View.GONE), 3000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending post on handler, which includes the visit alert hide, the delayed
        // hideLoadingView and the delayed code-31 reload.
        handler.removeCallbacksAndMessages(null);
        stopLoadingHandler();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    /**
     * Emits true once a site user exists: the stored one if present, otherwise one fetched
     * remotely. A failed fetch is passed on as an error.
     */
    private Single<Boolean> getSiteUser() {
        return apiManager.getSiteUserManager()
                .getSiteUserFromDBAsync()
                .flatMap(siteUser -> {
                    if (!siteUser.isPresent()) {
                        return ReactiveStudyAndDataDownloader.fetchSiteUser()
                                .map(fetchedSiteUser -> Boolean.TRUE);
                    }
                    return Single.just(Boolean.TRUE);
                });

    }

    /**
     * Runs updateUI first so the event query uses the current study start. It then zips the events
     * from that start up to the date given by the helper with argument 2 with all stored visits.
     * The combined result rebuilds dataMap and the displayed lists through populateList. Both
     * queries must finish before the lists are built; if either query fails, the Completable
     * fails.
     */
    private Completable getLocalData() {
        updateUI();
        Date futureDate = DateUtils.getFutureDatesForVisitConfirmation(2);

        //These queries are independent, so they can be done in parallel
        return eventManager.getEventTaskListFromDBAsync(startDateTime, futureDate.getTime())
                .zipWith(visitManager.getVisitTaskListFromDBAsync(), (eventTasks, visitList) -> {
                    this.visitList = visitList;
                    dataMap.clear();
                    if(!eventTasks.isEmpty()){
                        dataMap.put("Events", new ArrayList<>(eventTasks));
                    }
                    if(!this.visitList.isEmpty()){
                        dataMap.put("Visits", new ArrayList<>(this.visitList));
                    }
                    populateList();
                    // Starts a content fetch with false after every local rebuild.
                    ReactiveStudyAndDataDownloader.fetchContent(false);
                    return Boolean.TRUE;
                })
                .ignoreElement();
    }


    /**
     * Updates data from local storage instead of network.
     */
    private void updateFromLocalData() {
        // Uses the one-argument showLoadingView of the base class; the spinner is hidden in
        // doFinally whether the load succeeds or fails.
        showLoadingView(true);
        addDisposable(getLocalData()
                .compose(RxConcurrencyUtils.applyCompletableIoMain())
                .doFinally(() -> showLoadingView(false))
                .subscribe(() -> {
                }, Throwable::printStackTrace));

    }

    /**
     * Order matters here. Filtering and sorting must come before updateDataset, because getData
     * places the timeline marker before the first future task in sorted order. updateDataset must
     * run before loadTasksForUser, which hands todayData and tomorrowData to the adapter.
     */
    private void populateList() {
        checkShowAlertToUser(false);
        data.clear();
        withoutFilterData.clear();

        // HashMap gives no fixed order to the "Events" and "Visits" entries; sortList puts the
        // combined list in order afterwards.
        for (Map.Entry<String, List<TaskEntity>> stringListEntry : dataMap.entrySet()) {
            data.addAll(filterData(stringListEntry.getValue()));
            withoutFilterData.addAll(stringListEntry.getValue());
        }
        sortList();
        updateDataset(data);
        loadTasksForUser();
        Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        if (currentStudy != null) {
            studyWasStarted = DateUtils.getDateTimeMidnightServerTimeZoneFromLocalDate(getStudyStartDate(currentStudy)).getMillis() < DateUtils.getCurrentMillis();
            String clearedDateLocalTimeZone = DateUtils.getClearedDate(DateUtils.getCurrentDeviceDateTime());
            // The all-done banner is considered only once the study has started and today has at
            // least one entry.
            if (studyWasStarted && todayHasTask(withoutFilterData)) {
                if (confirmAllTaskDone(false)) {
                    // The preference holds the last day the banner was handled, so a day string
                    // equal to today's skips it and the banner is offered once per day. It stays
                    // hidden when the study is complete.
                    if (!PreferenceUtils.getAllTaskDone().equals(clearedDateLocalTimeZone)) {
                        PreferenceUtils.updateAllTaskDone(clearedDateLocalTimeZone);
                        addDisposable(showStudyCompletionMessage()
                                .subscribe(studyCompleted -> allTaskDoneLayout.setVisibility(studyCompleted ? View.GONE : View.VISIBLE)));
                    }
                }
            }
        }
    }

    /**
     * Sorts the list by the start time of the task, earliest first, then by name.
     */
    private void sortList() {
        // Uses taskEntityComparator, which orders by start time and breaks ties by name.
        Collections.sort(data, taskEntityComparator);
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String errorMessage) {
        switch (eventCode) {
            case 33:
            case 39:
            case 101:
                if (!isDataLoading) {
                    updateFromLocalData();
                }
                break;
            case 47:
                showTaskCompletedAlert(taskAlert, getString(R.string.thank_you_for_completing_questionnaire_text));
                break;
            case 3:
                int message;
                // The notice depends on whether the current task was still completable; see
                // isTaskCanBeCompleted.
                if (isTaskCanBeCompleted(state.getCurrentTask())) {
                    message = R.string.task_completed;
                } else {
                    message = R.string.task_expired_error;
                }
                showTaskCompletedAlert(taskAlert, getString(message));
                updateFromLocalData();
                break;
            case 31:
                // The reload waits 1000 ms. It first makes sure a site user exists, then rebuilds
                // the lists. A message matching one of the two labels also sends the elapsed time
                // since that flow's start timestamp.
                handler.postDelayed(() -> {
                    // add composite disposable
                    addDisposable(getSiteUser()
                            .flatMapCompletable(siteUserExists -> getLocalData())
                            .doFinally(() -> showLoadingView(false))
                            .subscribe(() -> {
                            }, Throwable::printStackTrace));
                    if (errorMessage != null) {
                        if (errorMessage.equalsIgnoreCase("Android - PullToRefresh")) {
                            long timePullToRefresh = System.currentTimeMillis() - pullToRefreshStartTime;
                            Analytics.getInstance().sendUserTiming(timePullToRefresh, "StudyDownload", "Android - PullToRefresh");
                        } else if (errorMessage.equalsIgnoreCase("Android - 2ndTimeLogin")) {
                            long timeToLoginTime = System.currentTimeMillis() - subsequentLoginStartTime;
                            Analytics.getInstance().sendUserTiming(timeToLoginTime, "StudyDownload", "Android - 2ndTimeLogin");
                        }
                    }
                }, 1000);
                break;
            case 32:
                showLoadingView(false, null);
                if (!AppUtils.isRunningTest()) {
                    checkNetWorkAlertDialog(errorMessage);
                }
                updateFromLocalData();
                break;
            case 46:
                // The 100 ms delay runs the check outside the current notification. It passes
                // true, so an optional update prompt is suppressed.
                handler.postDelayed(() -> checkShowAlertToUser(true), 100);
                break;
            case 41:
                studyConflictHandler();
                break;
            case 45:
                showLoadingView(false, null);
                // Clears the keep-screen-on window flag once this code arrives.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!AppUtils.isRunningTest()) {
                    showDataDownloadSuccessDialog();
                }
                break;
            case 42:
                //Show Retry Dialog when internet is not available.
                showLoadingView(false, null);
                showRetryDialog();
                break;

            case 44:
                showLoadingView(false);
                break;

        }
    }

    /**
     * Determines if the current task can still be completed.
     *
     * @param eventTask The task which the user completes.
     * @return true if the task has not expired or expired less than 15 minutes ago,
     * otherwise false.
     */
    private boolean isTaskCanBeCompleted(EventTask eventTask) {
        // Applies the grace period only to tasks that have an expiry and do not allow late
        // completion; every other task, including a null one, counts as completable. Example: with
        // expiry at 10:00, a check at 10:10 returns true because 10:15 is still ahead, and a check
        // at 10:20 returns false.
        if (eventTask != null
                && eventTask.getLocalExpirationDateTime() != null
                && !eventTask.isAllowLateCompletion()) {
            if (eventTask.getLocalExpirationDateTime().compareTo(new LocalDateTime()) > 0) {
                return true;
            } else {
                return eventTask.getLocalExpirationDateTime().plusMinutes(15).compareTo(new LocalDateTime()) > 0;
            }
        } else {
            return true;
        }
    }

    @Override
    public void showLoadingView(boolean show, String message) {
        // Logs the stop time only when a spinner that is showing gets hidden, then always
        // delegates to the base class.
        if (isShowing() && !show) {
            long endDate = System.currentTimeMillis();
            //Analytics
            LOGGER.info("Timeline spinner stopped at {} ", DateUtils.getServerFormattedGmtDateTimeString(endDate));
        }
        super.showLoadingView(show, message);
    }

    /**
     * This method is to confirm all tasks related to today has completed.
     *
     * @param dontCheckVisit when true, today's visits that have not ended yet also count as pending.
     */
    private boolean confirmAllTaskDone(boolean dontCheckVisit) {
        // Checks withoutFilterData, which still holds completed tasks. An event counts when it
        // starts today, when it already started and was not missed, or when it is completed. The
        // first counted event that is not completed makes the result false. Example: a missed task
        // from yesterday is ignored, while an incomplete task started earlier today returns false.
        allTaskDone = true;
        DateTime taskNow = DateTime.now();
        for (TaskEntity taskEntity : withoutFilterData) {
            if (taskEntity instanceof EventTask) {
                EventTask eventTask = (EventTask) taskEntity;
                if (DateUtils.isToday((eventTask.getLocalStartDateTime())) ||
                        ((eventTask.getLocalStartDateTime().isBefore(taskNow.toLocalDateTime()) && eventTask.getCompletionStatus() != EventStatusEnum.MISSED) || eventTask.getCompletionStatus() == EventStatusEnum.COMPLETED)) {
                    if (eventTask.getCompletionStatus() != EventStatusEnum.COMPLETED) {
                        allTaskDone = false;
                        break;
                    }
                }
            } else if (taskEntity instanceof VisitTask && dontCheckVisit) {
                VisitTask visitTask = (VisitTask) taskEntity;
                if (visitTask.getStartDate() != null && DateUtils.isToday(visitTask.getStartDate()) &&
                        visitTask.getEndDate().isAfter(taskNow)) {
                    allTaskDone = false;
                    break;
                }
            }
        }
        return allTaskDone;
    }

    /**
     * This method filters out completed and missed tasks, tasks not to be shown yet and past visits.
     *
     * @param data containing both completed and Uncompleted task.
     */
    private ArrayList<TaskEntity> filterData(List<TaskEntity> data) {
        // Produces the entries that stay on the timeline and tags each kept entry with its display
        // type. Events that are missed or completed are dropped.
        ArrayList<TaskEntity> filterData = new ArrayList<>();
        long now = DateUtils.getCurrentMillis();
        LocalDateTime nowLocalDateTime = LocalDateTime.now();

        for (TaskEntity taskEntity : data) {
            if (taskEntity instanceof EventTask) {
                EventTask eventTask = (EventTask) taskEntity;
                if (eventTask.getCompletionStatus() != EventStatusEnum.MISSED && eventTask.getCompletionStatus() != EventStatusEnum.COMPLETED) {
                    // An event with no expiry is kept once it has started. An event with an expiry
                    // is kept between its start and its expiry. showBeforeStartTime keeps any
                    // remaining event regardless of time. Example: start 9:00, expiry 11:00, now
                    // 10:00 keeps it; now 12:00 drops it unless that flag is set.
                    boolean noExpiredTaskLater = eventTask.getLocalExpirationDateTime() == null && !eventTask.getLocalStartDateTime().isAfter(nowLocalDateTime);
                    boolean activeTaskNow = eventTask.getLocalExpirationDateTime() != null && !eventTask.getLocalExpirationDateTime().isBefore(nowLocalDateTime) && !eventTask.getLocalStartDateTime().isAfter(nowLocalDateTime);
                    if (eventTask.isShowBeforeStartTime() || noExpiredTaskLater || activeTaskNow) {
                        eventTask.setType(TaskEntity.TYPE.EVENTS_DATA);
                        filterData.add(eventTask);
                    }
                }
            } else if (taskEntity instanceof VisitTask) {
                VisitTask visitTask = (VisitTask) taskEntity;
                // Skip visits that have started and are no longer in progress.
                if (visitTask.getStartDateTimeInMSeconds() <= now &&
                        (visitTask.getStartDateTimeInMSeconds() >= now || visitTask.getEndDateInMSeconds() <= now)) {
                    continue;
                }
                visitTask.setType(TaskEntity.TYPE.VISITS_DATA);
                filterData.add(visitTask);
            }
        }
        return filterData;
    }


    /**
     * This method builds today's and tomorrow's lists, including pending visit confirmations.
     * It adds a time line entry between completed and uncompleted tasks so the timeline can be drawn.
     *
     * @param data containing allCompleted and Uncompleted Tasks.
     */
    private void updateDataset(List<TaskEntity> data) {
        // Rebuilds the pending visit confirmations from visitList, then builds today's and
        // tomorrow's lists with getData. taskRemaining is reset first because getData adds to it.
        taskRemaining = 0;
        remainingConfirmation = new ArrayList<>();
        if (visitList != null) {
            for (VisitTask visit : visitList) {
                try {
                    // Visits that need no confirmation display, or that have no acknowledgment,
                    // never produce a confirmation entry.
                    if (visit.isDisplayConfirmationNotRequired() || visit.getAcknowledgment() == null) {
                        continue;
                    }
                    Date futureDatesForVisitConfirmation = DateUtils.getFutureDatesForVisitConfirmation(visit.getAcknowledgment().getStartOffset());
                    // Long.MAX_VALUE stands in for a missing start date, so such a visit can never
                    // fall before the confirmation window end and is skipped.
                    long visitStartTime = Long.MAX_VALUE;
                    if (visit.getStartDate() != null) {
                        visitStartTime = visit.getStartDate().getMillis();
                    }
                    // A confirmation is produced only when the visit starts in the future, starts
                    // before the window end derived from the acknowledgment's start offset, and
                    // its acknowledgment status matches the pending title, ignoring case.
                    if (futureDatesForVisitConfirmation.getTime() > visitStartTime &&
                            visitStartTime > DateUtils.getCurrentMillis() &&
                            visit.getAcknowledgment() != null && !visit.getAcknowledgment().equals("") &&
                            visit.getAcknowledgment().getStatus().equalsIgnoreCase(VisitConfirmation.PENDING_VISIT.getTitle())) {
                        // The clone gets its own type, name, notes and calendar event, so the
                        // visit shown in the normal list keeps its own fields.
                        VisitTask clonedVisitTask = visit.clone();
                        clonedVisitTask.setType(TaskEntity.TYPE.CONFIRMATION_VISIT_TASK);
                        clonedVisitTask.setName(getString(R.string.visit_acknowledgement_title));
                        clonedVisitTask.setNotes(getString(R.string.confirmation_description, DateUtils.getDeviceMediumDateTimeString(", ", visit.getStartDate(), getActivity()), visit.getLocation()));
                        String detailsText = TaskUtils.getVisitDetailsText(visit);
                        CalendarDayEvent dayEvent = new CalendarDayEvent();
                        dayEvent.setDescription(detailsText);
                        clonedVisitTask.setCalenderDayEvent(dayEvent);
                        remainingConfirmation.add(clonedVisitTask);
                    }
                } catch (CloneNotSupportedException e) {
                    Log.e(TasksFragment.class.getSimpleName(), e.toString(), e);
                }
            }
            Collections.sort(remainingConfirmation, taskEntityComparator);
        }

        todayData = getData(DateTime.now(), data, true, remainingConfirmation);
        tomorrowData = getData(DateTime.now().plusDays(1), data, false, null);
        // When today's list holds only a placeholder entry but confirmations are waiting, the
        // placeholder is replaced by the confirmations followed by a timeline marker.
        if (todayData != null && todayData.size() == 1 && (todayData.get(0).getType() == TaskEntity.TYPE.NO_TASK
                || todayData.get(0).getType() == TaskEntity.TYPE.CONGRATULATION_TASK)) {
            if (remainingConfirmation != null && remainingConfirmation.size() > 0) {
                todayData.remove(0);
                taskRemaining = 0;
                todayData.addAll(remainingConfirmation);
                TaskEntity timelineData = new EventTask();
                timelineData.setType(TaskEntity.TYPE.TIME_LINE);
                todayData.add(timelineData);
            }
        }
        // add compositeDisposable
        addDisposable(showStudyCompletionMessage()
                .subscribe());
    }

    /**
     * Shows the study completion view when the study has ended and nothing is pending,
     * and emits whether the study is complete.
     */
    private Single<Boolean> showStudyCompletionMessage() {
        // Runs only once the study has started and the current study has an end date. The end date
        // is read off the main thread. The study counts as complete when isStudyPassed holds and
        // neither pending tasks nor pending visits from activation remain. The complete view is
        // shown or hidden to match, and the result is emitted. In the other case the view is
        // hidden and false is emitted at once.
        if (studyWasStarted && CentrosHealth.getEventChangeManager().getState().getCurrentStudy().isStudyHasEndDate()) {
            return RxConcurrencyUtils.singleIoMain(() -> {
                        //Date when study ends
                        return visitManager.getEndStudyDate();
                    }
            )
                    .map(studyEndDate -> {
                        boolean isStudyPassed = isStudyPassed(studyEndDate);
                        boolean isStudyComplete = false;
                        if (isStudyPassed &&
                                !eventManager.patientHasPendingTasks() &&
                                !visitManager.patientHasPendingVisits(new DateTime(activationDateMillis))) {
                            isStudyComplete = true;
                        }
                        studyCompleteLayout.setVisibility(isStudyComplete ? View.VISIBLE : View.GONE);
                        return isStudyComplete;
                    });
        } else {
            studyCompleteLayout.setVisibility(View.GONE);
        }
        return Single.just(Boolean.FALSE);
    }

    /**
     * Checks whether study has passed or not
     *
     * @param studyEndDate the date when study ends
     */
    private boolean isStudyPassed(DateTime studyEndDate) {
        //current date
        DateTime currentDate = new DateTime(DateTimeZone.UTC);
        // True only when activation is not in the future and the end date is already past. Both
        // are compared against the current instant in UTC.
        return activationDateMillis <= currentDate.getMillis() && studyEndDate.isBefore(currentDate);
    }

    /**
     * This method add time line and no task (if applicable) view of day. And then returns the list.
     *
     * @param day        for which the task list needs to be created.
     * @param data       containing allCompleted and Uncompleted Tasks.
     * @param today      whether the list is built for today.
     * @param visitTasks confirmation tab needed to show at top of any day.
     * @return list of given day.
     */
    private ArrayList<TaskEntity> getData(DateTime day, List<TaskEntity> data, boolean today, List<VisitTask> visitTasks) {
        // In today mode, an event is taken when it starts no later than the end of today, so
        // earlier days' pending tasks stay on today's list. In tomorrow mode only events on that
        // calendar day are taken. One timeline marker goes in front of the first entry that starts
        // after now. Entries before it count toward taskRemaining and hide their time.
        ArrayList<TaskEntity> filteredData = new ArrayList<>();
        boolean isShowTimeLine = false;
        LocalDateTime endOfToday = new LocalDateTime(DateUtils.getEndOfTodayMillis());
        boolean viewVisitTask = false;
        for (TaskEntity taskEntity : data) {
            if (taskEntity instanceof EventTask) {
                EventTask eventTask = (EventTask) taskEntity;
                boolean isSameLocalDate = DateUtils.isSameLocalDay(eventTask.getLocalStartDateTime().toDateTime(), day);
                // Today's pending confirmations are inserted once, just before the first entry
                // dated today, so they head the day's items.
                if (isSameLocalDate && today && !viewVisitTask) {
                    viewVisitTask = true;
                    filteredData.addAll(visitTasks);
                }
                if ((isSameLocalDate && !today) || (today && !eventTask.getLocalStartDateTime().isAfter(endOfToday))) {
                    if (eventTask.getLocalStartDateTime().isAfter(LocalDateTime.now()) && today && !isShowTimeLine) {
                        isShowTimeLine = true;
                        EventTask timelineData = new EventTask();
                        timelineData.setType(TaskEntity.TYPE.TIME_LINE);
                        filteredData.add(timelineData);
                    }
                    if (today) {
                        if (!isShowTimeLine) {
                            taskRemaining = taskRemaining + 1;
                            taskEntity.setShowTime(false);
                        } else {
                            taskEntity.setShowTime(true);

                        }
                    } else {
                        taskEntity.setShowTime(true);
                    }
                    taskEntity.setType(TaskEntity.TYPE.EVENTS_DATA);
                    filteredData.add(taskEntity);
                }
            } else if (taskEntity instanceof VisitTask) {
                VisitTask visitTask = (VisitTask) taskEntity;
                boolean isSameLocalDate = DateUtils.isSameLocalDay(visitTask.getStartDate(), day);
                if (isSameLocalDate && today && !viewVisitTask) {
                    viewVisitTask = true;
                    filteredData.addAll(visitTasks);
                }
                // For visits, the marker depends only on the start being in the future and on
                // today mode; the same-day test applies just to adding the visit itself.
                if (taskEntity.getStartDateTimeInMSeconds() > DateUtils.getCurrentMillis() && today && !isShowTimeLine) {
                    isShowTimeLine = true;
                    EventTask timelineData = new EventTask();
                    timelineData.setType(TaskEntity.TYPE.TIME_LINE);
                    filteredData.add(timelineData);
                }
                if (visitTask.getStartDate() != null && isSameLocalDate) {
                    visitTask.setType(TaskEntity.TYPE.VISITS_DATA);
                    if (today) {
                        if (!isShowTimeLine) {
                            taskEntity.setShowTime(false);
                        } else {
                            taskEntity.setShowTime(true);
                        }
                    } else {
                        taskEntity.setShowTime(true);
                    }
                    taskEntity.setType(TaskEntity.TYPE.VISITS_DATA);
                    filteredData.add(taskEntity);
                }
            }
        }

        // A list that holds only the marker has nothing to separate, so the marker is dropped and
        // the count reset.
        if (filteredData.size() == 1 && filteredData.get(0).getType() == TaskEntity.TYPE.TIME_LINE) {
            filteredData.remove(0);
            taskRemaining = 0;
            isShowTimeLine = false;
        }
        // With no marker placed in today mode, one placeholder is chosen. An empty list whose day
        // had tasks that are all done, including today's unfinished visits, gets the
        // congratulation entry and hides the task alert. An empty list with unfinished work and no
        // pending confirmation gets the no-task entry. A non-empty list gets a closing timeline
        // entry.
        if (!isShowTimeLine && today) {
            TaskEntity taskEntity = new EventTask();
            List<TaskEntity> filterDataToday = new ArrayList<>();

            for (Map.Entry<String, List<TaskEntity>> stringListEntry : dataMap.entrySet()) {
                filterDataToday.addAll(stringListEntry.getValue());
            }
            boolean allTaskCompleted = confirmAllTaskDone(true);
            if (filteredData.size() == 0) {
                if (studyWasStarted && todayHasTask(filterDataToday) && filterDataToday.size() >= 1 && allTaskCompleted) {
                    // Congratulations View shown from the day the study was started
                    taskEntity.setType(TaskEntity.TYPE.CONGRATULATION_TASK);
                    filteredData.add(taskEntity);
                    taskAlert.setVisibility(View.GONE);
                } else if (!allTaskCompleted) {
                    if (remainingConfirmation == null || remainingConfirmation.size() == 0) {
                        // No task view shown when no visit confirmation is pending
                        taskEntity.setType(TaskEntity.TYPE.NO_TASK);
                        filteredData.add(taskEntity);
                    }
                }
            } else {
                // Timeline view shown if there is any future task
                taskEntity.setType(TaskEntity.TYPE.TIME_LINE);
                filteredData.add(taskEntity);
            }
        }
        // Publishes the count. The tomorrow call does not add to it, so it repeats today's value.
        CentrosHealth.getEventChangeManager().updateEventTask(taskRemaining);
        // Confirmations that were never placed because no entry matched today are appended at the
        // end, so they always appear in today's list.
        if (!viewVisitTask && visitTasks != null && visitTasks.size() > 0) {
            filteredData.addAll(visitTasks);
        }
        return filteredData;
    }

    public boolean isRefreshListOn() {
        return refreshListOn;
    }

    public void setRefreshListOn(boolean refreshListOn) {
        this.refreshListOn = refreshListOn;
    }

    private Comparator<TaskEntity> taskEntityComparator = (taskEntity, t1) -> {
        // The long difference is clamped to the range -1 to 1 before the int cast, so large gaps
        // keep their sign. Example: a gap of 3,000,000,000 ms would overflow an int directly but
        // clamps to 1. Equal start times fall back to comparing names.
        int sign = (int) Math.max(-1, Math.min(1, taskEntity.getStartDateTimeInMSeconds() - t1.getStartDateTimeInMSeconds()));
        return sign != 0 ? sign : taskEntity.getName().compareTo(t1.getName());
    };

    /**
     * This method navigates patient to different screen based on the tapped task and task type.
     *
     * @param taskEntity for which this methods will navigate to specific screen.
     */
    private void showTask(TaskEntity taskEntity) {
        // Does nothing once the fragment is detached, because there is no activity to navigate
        // with.
        if (getActivity() != null) {
            ((CentrosHomeActivity) getActivity()).navigateToTaskTarget(taskEntity, false);
        }
    }

    /**
     * The first call after a new view creates the adapter, attaches it, installs pull-to-refresh
     * and starts the loading poll. Every call then re-reads episodic questionnaires and their
     * instances. It pushes the current lists and flags into the adapter and, if a refresh is in
     * progress, ends the refresh state there.
     */
    private void loadTasksForUser() {
        List<TaskEntity> taskEntityList = new ArrayList<>();
        for (Map.Entry<String, List<TaskEntity>> stringListEntry : dataMap.entrySet()) {
            taskEntityList.addAll(stringListEntry.getValue());
        }
        if (taskAdapter == null) {
            taskAdapter = new TaskAdapter(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, todayData, tomorrowData,
                    listener, todayHasTask(taskEntityList), tomorrowHasTask(taskEntityList), todayHasFeatureTask(withoutFilterData));
            listView.setAdapter(taskAdapter);
            taskAdapter.notifyDataSetChanged();
            // Set a listener to be invoked when the list should be refreshed.
            listView.setOnRefreshListener(() -> {
                pullToRefreshStartTime = System.currentTimeMillis();
                long startTime = System.currentTimeMillis();
                LOGGER.info("Timeline refresh started at {}", DateUtils.getServerFormattedGmtDateTimeString(startTime));
                // check device is online or not
                if (!NetworkUtils.isOnline(getActivity())) {
                    CustomAlertDialog.show(getActivity(), getString(R.string.device_offline_error), getString(R.string.ok));
                    listView.onRefreshComplete();
                    listView.setLockScrollWhileRefreshing(false);
                    setRefreshListOn(false);
                    return;

                }
                checkShowAlertToUser(false);
                // A refresh starts only while neither the all-done nor the study-complete view
                // covers the list; otherwise the refresh state is ended straight away.
                if (allTaskDoneLayout.getVisibility() == View.GONE && studyCompleteLayout.getVisibility() == View.GONE) {
                    setRefreshListOn(true);
                    listView.setLockScrollWhileRefreshing(true);
                    LiveStudyUpdateManager lsu = LiveStudyUpdateManager.getInstance();
                    lsu.startUpdate(
                        study -> {
                            ReactiveStudyAndDataDownloader.downloadPullToRefreshData();
                            // Success raises code 31, and onStateChange answers it by reloading
                            // local data. That reload reaches loadTasksForUser, which completes
                            // the refresh because refreshListOn is set.
                            CentrosHealth.getEventChangeManager().notifyChange(31, "");
                            },
                        e -> {
                            Log.e(TAG, "Error updating study: " + e.getMessage());
                            showOkDialog(e.getLocalizedMessage());
                            listView.invalidate();
                            listView.onRefreshComplete();
                            listView.setLockScrollWhileRefreshing(false);
                            setRefreshListOn(false);
                        }
                    );
                } else {
                    listView.invalidate();
                    listView.onRefreshComplete();
                    listView.setLockScrollWhileRefreshing(false);
                    setRefreshListOn(false);
                }

            });
            startLoadingHandler();
        }
        QuestionnaireManager questionnaireManager = apiManager.getQuestionnaireManager();
        addDisposable(questionnaireManager.getEpisodicQuestionnaireAsync()
                .zipWith(questionnaireManager.getEpisodicQuestionnaireInstanceAsync(), (episodicQuestionnaire, episodicQuestionnaireInstanceList) -> {
                    // The completed-questionnaire option is enabled only when at least one
                    // episodic questionnaire instance exists.
                    viewCompletedQuestionnaire = !episodicQuestionnaireInstanceList.isEmpty();
                    taskAdapter.notifyDataSetChanged(todayData, tomorrowData, episodicQuestionnaire, viewCompletedQuestionnaire, todayHasTask(taskEntityList), tomorrowHasTask(taskEntityList), todayHasFeatureTask(withoutFilterData));
                    if (isRefreshListOn()) {
                        Log.i(TasksFragment.class.getName(), "refreshListOn");
                        listView.invalidate();
                        listView.onRefreshComplete();
                        listView.setLockScrollWhileRefreshing(false);
                        setRefreshListOn(false);
                    }
                    return Boolean.TRUE;
                })
                .subscribe(result -> { }, Throwable::printStackTrace));
    }

    /**
     * Shows the visit alert and hides the progress bar after a short delay.
     */
    private void hideLoadingView() {
        // The 2000 ms delay comes after the download's doFinally; the visit alert appears and the
        // spinner is cleared together.
        handler.postDelayed(() -> {
            showVisitAlert();
            showLoadingView(false, null);
        }, 2000);
    }

    /**
     * Polls every 5000 ms until the adapter has at least one row, then stops and shows the visit
     * alert. It is started only when a new adapter is created.
     */
    private final Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (taskAdapter.getCount() > 0) {
                stopLoadingHandler();
                showVisitAlert();
            } else {
                startLoadingHandler();
            }
        }
    };

    private void startLoadingHandler() {
        // Removing first keeps at most one pending poll.
        loadingHandler.removeCallbacks(loadingRunnable);
        loadingHandler.postDelayed(loadingRunnable, 5000);
    }

    private void stopLoadingHandler() {
        loadingHandler.removeCallbacks(loadingRunnable);
    }

    /**
     * Returns true when any entry starts within tomorrow's bounds, inclusive of both ends,
     * whatever its completion status.
     */
    private boolean tomorrowHasTask(List<TaskEntity> taskEntityList) {
        long startOfTomorrow = DateUtils.getStartOfTomorrowMillis();
        long endOfTomorrow = DateUtils.getEndOfTomorrowMillis();
        for (int count = 0; count < taskEntityList.size(); count++) {
            TaskEntity task = taskEntityList.get(count);
            if (task.getStartDateTimeInMSeconds() >= startOfTomorrow &&
                    task.getStartDateTimeInMSeconds() <= endOfTomorrow) {
                return true;
            }
        }
        return false;
    }


    /**
     * Same inclusive bounds test for today; status is ignored, so completed tasks also count.
     */
    private boolean todayHasTask(List<TaskEntity> taskEntityList) {
        long startOfToday = DateUtils.getStartOfTodayMillis();
        long endOfToday = DateUtils.getEndOfTodayMillis();
        for (int count = 0; count < taskEntityList.size(); count++) {
            TaskEntity task = taskEntityList.get(count);
            if (task.getStartDateTimeInMSeconds() >= startOfToday && task.getStartDateTimeInMSeconds() <= endOfToday) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for something still ahead today: an event after now and before the end of today that
     * is neither missed nor completed, or a visit in the same window. Both bounds are strict.
     */
    private boolean todayHasFeatureTask(List<TaskEntity> taskEntityList) {
        long now = DateUtils.getCurrentMillis();
        long endOfToday = DateUtils.getEndOfTodayMillis();
        for (int count = 0; count < taskEntityList.size(); count++) {
            if (taskEntityList.get(count) instanceof EventTask) {
                EventTask eventTask = (EventTask) taskEntityList.get(count);
                if (eventTask.getStartDateTimeInMSeconds() > now && eventTask.getStartDateTimeInMSeconds() < endOfToday
                        && eventTask.getCompletionStatus() != EventStatusEnum.MISSED && eventTask.getCompletionStatus() != EventStatusEnum.COMPLETED) {
                    return true;
                }
            } else if (taskEntityList.get(count) instanceof VisitTask) {
                VisitTask visitTask = (VisitTask) taskEntityList.get(count);
                if (visitTask.getStartDateTimeInMSeconds() > now && visitTask.getStartDateTimeInMSeconds() < endOfToday) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This Alert dialog usually is the alert of different state like if the password is expire or
     * software update state.
     *
     * @param isRefreshTrue when true, an optional update prompt is not shown.
     */
    private void checkShowAlertToUser(boolean isRefreshTrue) {
        // Runs the password check before the update check, so both dialogs can end up showing.
        checkPasswordChangeRequire();
        checkAppUpdateRequire(isRefreshTrue);
    }


    /**
     * Shows an alert when the password has expired. Tapping ok takes the patient to the
     * Change password Screen.
     */
    private void checkPasswordChangeRequire() {
        // Triggers only when the remaining days are exactly 0. A dialog that is already showing is
        // kept instead of stacking another one. The dialog cannot be cancelled, so the patient
        // must go to the password screen.
        if (CentrosHealth.getDaysRemaining() == 0) {
            if (passwordExpireDialog != null && passwordExpireDialog.isShowing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.password_expired_error));
            builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                Intent intent = new Intent(getActivity(), UpdatePasswordActivity.class);
                intent.putExtra("email", CentrosHealth.getEventChangeManager().getState().getUser().getEmail());
                startActivity(intent);
                dialogInterface.dismiss();
            });
            builder.setCancelable(false);
            LOGGER.debug("Pop-up with [ {} ] shown", getString(R.string.password_expired_error));
            passwordExpireDialog = builder.show();
        }
    }


    /**
     * This Method is to check software update is being triggered on not. If yes then it show alert asking patient to download the
     * updated software.
     *
     * @param calledFromRefresh when true, an optional update prompt is not shown.
     */
    private void checkAppUpdateRequire(boolean calledFromRefresh) {
        // An empty stored update date means no update is pending, and no dialog is shown.
        String versionUpdateDateTime = CentrosHealth.getVersionUpdateDate();

        if (TextUtils.isEmpty(versionUpdateDateTime)) {
            return;
        }

        LocalDate versionUpdateDate = DateUtils.getLocalDateFromServerFormattedDateTimeString(versionUpdateDateTime);

        // This represents the number of days we want the user to update by
        long amountOfTimeTillMustUpdate = DateUtils.getDaysTillUpdateIsNeeded(versionUpdateDate);

        // A negative day count means the deadline has passed. Example: -1 forces the update, while
        // 3 gives an optional prompt that mentions 3 days.
        boolean mustUpdate = amountOfTimeTillMustUpdate < 0;

        // If the app did not come from the background and the required update is not due now, don't show an update dialog.
        if (!AppUtils.isAppComingForegroundFromBackground() && !mustUpdate) return;
        // The foreground flag is consumed here so one return from the background leads to at most
        // one prompt.
        AppUtils.setIsAppComingForegroundFromBackground(false);
        // Prompts only while this fragment is the activity's current content.
        if (getActivity() == null || (!(((CentrosHomeActivity) getActivity()).getContent() instanceof TasksFragment))) {
            return;
        }

        Version requiredVersion = new Version("v2.19");
        Version systemVersion = new Version(CentrosHealth.getSystemVersion());

        // update is required only when system version is available
        if (TextUtils.isEmpty(CentrosHealth.getSystemVersion()) || AppUtils.isAppVersionGreaterOrEqualToSystemVersion(requiredVersion, systemVersion)) {
            return;
        }

        // A refresh-driven check shows only forced updates.
        if (calledFromRefresh && !mustUpdate) {
            return;
        }

        // An optional prompt that is already showing is left as it is.
        if (updateVersionDialog != null && updateVersionDialog.isShowing()) {

            // A forced update replaces any dialog that is showing, and an optional prompt replaces
            // a forced one. An optional prompt already on screen stays as it is.
            if (mustUpdate || !showingLaterUpdateOption) {
                updateVersionDialog.dismiss();
            } else {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.upgrade_title_text));

        // A device locked by MDM gets the forced message without an update button, and gets no
        // optional prompt at all.
        boolean deviceLocked = AppUtils.isDeviceLockedByMdm(CentrosHealth.getAppContext());

        if (mustUpdate) {
            showForceAlert(builder, deviceLocked);
            showingLaterUpdateOption = false;
        } else {
            // No optional prompt when the device is locked by MDM.
            if (deviceLocked) return;
            showOptionalAlert(builder, amountOfTimeTillMustUpdate);
            showingLaterUpdateOption = true;
        }
        builder.setCancelable(false);
        updateVersionDialog = builder.show();
    }

    /**
     * Builds the forced dialog. Without MDM lock, its only button opens the download link; with
     * the lock, the text alone is shown and the dialog cannot be dismissed.
     */
    private AlertDialog.Builder showForceAlert(AlertDialog.Builder builder, boolean deviceLocked) {
        LOGGER.info("Force Upgrade application alert shown.");
        int message = deviceLocked ? R.string.upgrade_text_mdm_or_no_google_play : R.string.force_upgrade_warning_text;
        String text = getString(message);
        builder.setMessage(text);
        if (!deviceLocked) {
            builder.setPositiveButton(getString(R.string.update_now), (dialogInterface, i) -> {
                LOGGER.info("Application new version download initiated.");
                ((CentrosHomeActivity) getActivity()).openDownloadLink();
            });
        }
        LOGGER.debug("Pop-up with [ {} ] shown", text);
        return builder;
    }

    /**
     * Builds the optional dialog with the days left. Update starts the activity's offline queue
     * processing and shows the spinner, and later just dismisses.
     */
    private AlertDialog.Builder showOptionalAlert(AlertDialog.Builder builder, long daysTillUpdateNeeded) {
        LOGGER.info("Application optional upgrade alert shown.");
        String text = getString(R.string.upgrade_warning_text, daysTillUpdateNeeded);
        builder.setMessage(text);
        builder.setPositiveButton(getString(R.string.update), (dialogInterface, i) -> {
            LOGGER.info("Application new version download initiated.");
            ((CentrosHomeActivity) getActivity()).doOfflineQueueProcess(true);
            dialogInterface.dismiss();
            showLoadingView(true);
        });
        builder.setNegativeButton(getString(R.string.later), (dialogInterface, i) -> {
            LOGGER.info("Application new version download skipped.");
            dialogInterface.dismiss();
        });
        LOGGER.debug("Pop-up with [ {} ] shown", text);
        return builder;
    }

    private void checkNetWorkAlertDialog(String errorMessage) {
        // Empty messages show nothing, and only one such dialog is shown at a time.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (noNetworkAlertDialog == null || !noNetworkAlertDialog.isShowing()) {
                noNetworkAlertDialog = CustomAlertDialog.show(getActivity(), errorMessage, getString(R.string.ok));
                noNetworkAlertDialog.show();
            }
        }
    }

    private void studyConflictHandler() {
        // Waits 60000 ms, downloads again and raises code 31 on success; failures are only logged.
        // It is posted on a separate Handler, so the removeCallbacksAndMessages in onDestroy does
        // not cover it.
        new Handler().postDelayed(() -> {
            Log.i(TasksFragment.class.getName(), "StudyConfictHandler");
            ReactiveStudyAndDataDownloader.downloadStudyAndData()
                    .subscribe(o -> {
                        CentrosHealth.getEventChangeManager().notifyChange(31, null);
                    }, throwable -> {
                        LOGGER.info("Error during data fetch: {}", throwable.getMessage());
                    });
        }, 60000);
    }


    /**
     * This method shows an alert dialog to tell the patient that download is failed and will either take user to CC or user can retry.
     */
    private void showRetryDialog() {
        // Any previous retry dialog is dismissed first so only one is ever showing. The dialog
        // cannot be cancelled, so the patient must retry or call support.
        showLoadingView(false);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView;
        // Picks the layout variant by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogView = inflater.inflate(R.layout.custom_retry_dialog, null);
        } else {
            dialogView = inflater.inflate(R.layout.custom_retry_dialog_kitkat, null);
        }
        dialogBuilder.setView(dialogView);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.message_textview);
        Button supportButton = (Button) dialogView.findViewById(R.id.contact_support_button);
        Button retryButton = (Button) dialogView.findViewById(R.id.retry_button);
        messageTextView.setText(R.string.retry_download_text);

        supportButton.setOnClickListener(view -> {
            LOGGER.debug("{} button tapped of {} screen", supportButton.getText(), TasksFragment.class.getSimpleName());
            AppUtils.callToNo(getString(R.string.contact_support_number));
        });

        retryButton.setOnClickListener(view -> {
            LOGGER.debug("{} button tapped of {} screen", getResources()
                            .getResourceEntryName(view.getId())
                    , TasksFragment.class.getSimpleName());
            // When online, the dialog closes and the download is retried. Success clears the
            // app-updated flag and raises 31 and then 43. Failure raises 42, which onStateChange
            // answers with this dialog again. When offline, the dialog is rebuilt at once.
            if (NetworkUtils.isOnline(CentrosHealth.getAppContext())) {
                // Data Download Failed. So try again.
                dialog.dismiss();
                if (CentrosHomeActivity.isAppUpdated()) {
                    CentrosHealth.getEventChangeManager().notifyChange(44, null);
                } else {
                    showLoadingView(true, null);
                }
                ReactiveStudyAndDataDownloader.downloadStudyAndData()
                        .subscribe((siteUser) -> {
                                    CentrosHomeActivity.setAppUpdated(false);
                                    EventChangeManager eventChangeManager = CentrosHealth.getEventChangeManager();
                                    if (!eventChangeManager.getState().isLoggedIn()) {
                                        Log.i(TAG, "Do not startDownloadWork because user is not logged in.");
                                    } else {
                                        WorkManagerHelper.startDownloadWork();
                                    }
                                    eventChangeManager.notifyChange(31, null);
                                    eventChangeManager.notifyChange(43, null);
                                }
                                , throwable -> {
                                    CentrosHealth.getEventChangeManager().notifyChange(42, null);
                                });
            } else {
                //Internet should be available.
                showRetryDialog();

            }
        });
        dialog = dialogBuilder.create();
        dialog.show();
    }

    private void showDataDownloadSuccessDialog() {
        CustomAlertDialog.show(getActivity(), getString(R.string.content_item_notice), getString(R.string.ok),
                (dialogInterface, i) -> dialogInterface.dismiss());
        // Measures from the onboarding sync start time kept by the home activity.
        long timeForOnboardingDataDownloadSuccess = System.currentTimeMillis() - CentrosHomeActivity.getOnBoardingSyncStartTime();
        Analytics.getInstance().sendUserTiming(timeForOnboardingDataDownloadSuccess, "StudyDownload", "OnBoardingStudyDownload");
    }

    /**
     * Compute the earlier date between study activation date and baseline date
     */
    private LocalDate getStudyStartDate(Study study) {
        // Example: with the baseline on day 1 and activation on day 5, the start is day 1. Equal
        // days return the activation date.
        LocalDate activationDate = study.getActivationDate().toLocalDate();
        LocalDate baselineDate = study.getBaselineDate();
        return baselineDate.isBefore(activationDate) ? baselineDate : activationDate;
    }

    @Override
    public String getAnalyticsCategory() {
        return "Tasks";
    }

    /**
     * Logs the user out on the main thread when the study has been archived.
     */
    public static void logOutIfStudyArchived() {
        // Posting to the main looper lets this run from any thread. It uses the activity stored by
        // the most recent onCreateView.
        new Handler(Looper.getMainLooper()).post(() -> {
            AppUtils.logDataToSplunk("At-Home");
            centrosHomeActivity.doLogoutFull();
        });
    }

}
