/*
 * Lists today's site-based tasks that the clinician has not completed and opens a questionnaire
 * when an unfinished one is tapped. On creation it registers for app-wide event changes, schedules
 * live-update work for a logged-in user and, when online, downloads study data. The download's
 * outcome comes back as event codes to onStateChange, which hides the spinner and re-queries the
 * local database. Each query filters and sorts the tasks and shows them under a header counting
 * open ones, or hands over to the completion screen when none is open. Pull-to-refresh runs a live
 * study update and sends its duration to analytics.
 */
package com.fenvalia.centroshealth.ui.sitebasedtask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.WorkManagerHelper;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.custom.PinnedSectionRefreshListView;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteBasedTasksFragment extends SiteBasedBaseFragment implements EventChangeListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(SiteBasedTasksFragment.class);
    private static final String TAG = SiteBasedTasksFragment.class.getCanonicalName();

    private PinnedSectionRefreshListView siteBasedTasksListView;
    private TextView siteBasedHeader;

    /**
     * Orders by start time, then by name. The long difference is clamped to -1..1 before the int
     * cast so large gaps cannot overflow: starts of 1000 and 5000 give -4000, clamped to -1, so
     * the first sorts earlier. Equal starts fall through to the name comparison.
     */
    private Comparator<TaskEntity> taskEntityComparator = (o1, o2) -> {
        int resultDateStart = (int) Math.max(-1, Math.min(1, o1.getStartDateTimeInMSeconds() - o2.getStartDateTimeInMSeconds()));

        return (resultDateStart != 0) ? resultDateStart : (o1.getName().compareTo(o2.getName()));
    };
    private View.OnClickListener listener;

    private SiteBasedTaskAdapter eventTaskAdapter;
    /**
     * Lets only one tap be handled at a time. A tap clears it, and onResume or onUpdate sets it
     * again; it is also set at once when the tapped row opens nothing.
     */
    private boolean canListenerConsumeEvents;

    /**
     * Wall-clock time when the current pull-to-refresh began; refreshSuccess uses it to time the
     * update.
     */
    private long pullToRefreshStartTime;
    /**
     * Handler from the latest conflict retry; onDestroyView drops its pending callbacks.
     */
    private Handler conflictHandler;
    /**
     * Static so that logOutIfStudyArchivedOnSite can reach the activity without a fragment
     * instance. It is set on each view creation and cleared in onDestroyView.
     */
    @SuppressLint("StaticFieldLeak")
    private static CentrosHomeActivity centrosHomeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_based_task, container, false);
        siteBasedTasksListView = view.findViewById(R.id.siteBasedTasksListView);
        bindEvents();

        CentrosHealth.getEventChangeManager().registerListener(this);
        centrosHomeActivity = (CentrosHomeActivity) getActivity();
        if (!CentrosHealth.getEventChangeManager().getState().isLoggedIn()) {
            Log.i(TAG, "Do not startLsuWork because user is not logged in.");
        } else {
            WorkManagerHelper.startLsuWork();
        }

        downloadData();

        return view;
    }

    private void downloadData() {
        // When offline nothing is downloaded and the flag stays false, so the base onResume runs
        // the database query.
        if (NetworkUtils.isOnline(CentrosHealth.getAppContext())) {
           // Keeps the base onResume from querying mid-download; doFinally resets it after
           // success, error or disposal.
           downloadStudyDataIsInProgress = true;
            showLoadingView(true, null);
            addDisposable(ReactiveStudyAndDataDownloader.downloadStudyAndData()
                    .doFinally(() -> {
                        downloadStudyDataIsInProgress = false;
                    })
                    .subscribe(studyAndDataDownloaded -> {
                        // The result itself is not read. onStateChange handles code 31 by hiding
                        // the spinner and re-querying, and it routes code 42 on according to its
                        // message.
                        CentrosHealth.getEventChangeManager().notifyChange(31, null);
                    }, e -> {
                        CentrosHealth.getEventChangeManager().notifyChange(42, e.getMessage());
                    }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canListenerConsumeEvents = true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        canListenerConsumeEvents = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CentrosHealth.getEventChangeManager().unRegisterListener(this);
        if (conflictHandler != null) {
            conflictHandler.removeCallbacksAndMessages(null);
        }
        // Clears the static reference only when it is this fragment's own activity and that
        // activity is finishing or being recreated.
        if (centrosHomeActivity == getActivity() && getActivity() != null
                && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            centrosHomeActivity = null;
        }
    }

    private void bindEvents() {
        listener = v -> {
            if (canListenerConsumeEvents) {
                canListenerConsumeEvents = false;
                if (getActivity() != null) {
                    ((CentrosHomeActivity) getActivity()).getLogger().debug("{} view tapped of {} screen", getResources().getResourceEntryName(v.getId()), SiteBasedTasksFragment.class.getSimpleName());
                }

                // The adapter set this tag on the row's container.
                EventTask eventTask = (EventTask) v.getTag();
                // A missing or completed task launches nothing, so the guard is reopened right
                // away.
                if (eventTask != null && !eventTask.isComplete()) {
                    showLoadingView(true, null);
                    Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                    intent.putExtra("questionnaireId", eventTask.getQuestionnaireId());
                    intent.putExtra("episodicQuestionnaire", true);
                    intent.putExtra("timelineEpisodicQuestionnaire", true);
                    intent.putExtra("CLASS_OBJECT", eventTask);
                    startActivity(intent);
                    // The spinner is hidden right after launch; taps are re-enabled by onResume
                    // when the user returns.
                    showLoadingView(false, null);
                } else {
                    canListenerConsumeEvents = true;
                }
            }
        };

        siteBasedTasksListView.setOnRefreshListener(() -> {

            pullToRefreshStartTime = System.currentTimeMillis();

            //Starting manual pull to refresh
            CentrosHomeActivity centrosHomeActivity = (CentrosHomeActivity) getActivity();
            if (centrosHomeActivity != null) {
                centrosHomeActivity.getLogger().info("Timeline refresh started at {}", DateUtils.getServerFormattedGmtDateTimeString(System.currentTimeMillis()));
                // When offline, shows an error and ends the refresh animation without starting an
                // update.
                if (!NetworkUtils.isOnline(centrosHomeActivity)) {
                    showOkDialog(getString(R.string.device_offline_error));
                    completeListViewRefresh();
                    return;
                }
            }
            // Scrolling stays locked until completeListViewRefresh runs from refreshSuccess or
            // refreshFail.
            siteBasedTasksListView.setLockScrollWhileRefreshing(true);
            refreshTaskData();
        });

        // The header is added during view creation, before loadEventTaskAdapter attaches an
        // adapter, and later shows the count of open tasks.
        siteBasedHeader = new TextView(getContext(), null, 0, R.style.site_based_task_screen_text);
        siteBasedTasksListView.addHeaderView(siteBasedHeader);
    }

    @Override
    void refreshSuccess() {
        // Code 31 makes onStateChange re-query the database. The timing is the wall-clock gap
        // since the pull began: a pull started at 10000 and finished at 12500 gives 2500 ms.
        CentrosHealth.getEventChangeManager().notifyChange(31, "Android - PullToRefresh");
        completeListViewRefresh();
        long duration = System.currentTimeMillis() - pullToRefreshStartTime;
        Analytics.getInstance().sendUserTiming(duration, "StudyDownload", "Android - PullToRefresh");
    }

    @Override
    void refreshFail(Throwable throwable) {
        Log.e(TAG, "Error updating study: " + throwable.getMessage());
        showOkDialog(throwable.getLocalizedMessage());
        completeListViewRefresh();
    }

    private void completeListViewRefresh() {
        siteBasedTasksListView.invalidate();
        siteBasedTasksListView.onRefreshComplete();
        siteBasedTasksListView.setLockScrollWhileRefreshing(false);
    }

    @Override
    public void checkDBForEvents() {
        startDateTime = DateUtils.getDateTimeMidnightServerTimeZoneFromLocalDate(DateUtils.getCurrentDeviceDateTime().toLocalDate()).getMillis();
        endDateTime = DateUtils.getEndOfDayMillisInTimezone(startDateTime, DateUtils.getServerTimeZone());
        addDisposable(ApiManager.getInstance().getEventManager().getEventTaskListFromDBAsync(startDateTime, endDateTime)
                .subscribe(allEvents -> {
                    List<EventTask> siteBasedTasks = new ArrayList<>();

                    for (EventTask eventTask : allEvents) {
                        if (eventTask.isSiteBased() && !eventTask.isClinicianCompleted()) {
                            siteBasedTasks.add(eventTask);
                        }
                    }

                    Collections.sort(siteBasedTasks, taskEntityComparator);

                    if (hasIncompleteTasks(siteBasedTasks)) {
                        // The first call creates and attaches the adapter; the call below then
                        // hands it this sorted list.
                        loadEventTaskAdapter(siteBasedTasks);
                        // Counts only tasks that are not complete: three open out of five listed
                        // shows 3.
                        siteBasedHeader.setText(getString(R.string.sitebased_home_screen, getNumberString(getNumberOfUncompletedEvents(siteBasedTasks))));
                        eventTaskAdapter.notifyDataSetChanged(siteBasedTasks);
                    } else {
                        if (getActivity() != null && ((CentrosHomeActivity) getActivity()).siteBasedTaskCompleteFragmentIsNotActive()) {
                            Intent intent = new Intent(IntentEnum.ACTION_SITEBASED_TASKS_COMPLETE.getActionString());
                            // Tells the completion screen whether the filtered list was empty,
                            // which selects its wording.
                            intent.putExtra("SITEBASED_NO_QUESTIONNAIRES", siteBasedTasks.size() == 0);
                            ((FragmentChangeListener) getActivity()).changeFragment(intent);
                        }
                    }
                }, (throwable) -> {
                    showErrorDialog(getString(R.string.something_went_wrong));
                    LOGGER.error("Error during database fetch: {}", throwable.getMessage());
                }));
    }

    private int getNumberOfUncompletedEvents(List<EventTask> siteBasedTasks) {
        int uncompletedEvents = 0;
        for (EventTask eventTask : siteBasedTasks) {
            if (!eventTask.isComplete()) {
                uncompletedEvents += 1;
            }
        }
        return uncompletedEvents;
    }

    private String getNumberString(int number) {
        return String.valueOf(number);
    }

    private void loadEventTaskAdapter(List<EventTask> allEvents) {
        if (eventTaskAdapter == null) {
            eventTaskAdapter = new SiteBasedTaskAdapter(getActivity(), R.layout.sitebased_task_listview_item, allEvents, listener);
            siteBasedTasksListView.setAdapter(eventTaskAdapter);
        }

        eventTaskAdapter.notifyDataSetChanged();
    }

    public static void logOutIfStudyArchivedOnSite() {
        // The logout is posted to the main looper, so callers may be on any thread. It does
        // nothing if no live home activity has set centrosHomeActivity.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> {
            if (centrosHomeActivity == null) {
                return;
            }
            AppUtils.logDataToSplunk("On-Site");
            centrosHomeActivity.doLogoutFull();
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // Codes come from downloadData, refreshSuccess and this switch itself. Code 42 is re-sent
        // as 41 or 32, so each outcome is handled by one branch below.
        switch (eventCode) {
            case 42:
                // A null message sends no further event.
                if (message != null) {
                    // A case-insensitive match on this exact message goes to the delayed conflict
                    // retry; any other message goes to the branch that shows it in a dialog.
                    if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase("patient data locked")) {
                        CentrosHealth.getEventChangeManager().notifyChange(41, message);
                    } else {
                        CentrosHealth.getEventChangeManager().notifyChange(32, message);
                    }
                }
                break;
            case 41:
                studyConflictHandler();
                break;
            case 32:
                showLoadingView(false, null);

                if (message != null) {
                    showOkDialog(message);
                }

                // read from database
                checkDBForEvents();
                break;
            case 31:
                showLoadingView(false, null);
                checkDBForEvents();
                break;
            default:
                //do nothing
                break;
        }
    }

    private void studyConflictHandler() {
        conflictHandler = new Handler();
        // Waits 60 * 1000 ms, which is one minute, before downloading again. The Handler is bound
        // to the looper of the thread that called this.
        conflictHandler.postDelayed(() -> {
            Log.i(TAG, "StudyConfictHandler");
            addDisposable(ReactiveStudyAndDataDownloader.downloadStudyAndData()
                    .subscribe((studyAndDataDownloaded, throwable) -> {
                        showLoadingView(false, null);
                        if (throwable != null) {
                            showOkDialog(throwable.getMessage());
                        }

                        // read from database
                        checkDBForEvents();
                    }));
        }, 60 * 1000);
    }

    @Override
    public String getAnalyticsCategory() {
        return "SiteBased Tasks";
    }
}
