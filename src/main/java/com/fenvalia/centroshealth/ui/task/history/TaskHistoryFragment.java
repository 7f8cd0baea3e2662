/*
 * Shows the user's task history in a pinned-section list that a radio group filters into open,
 * expired or all tasks. On each resume the fragment fetches event tasks and splits them into open
 * and expired lists. It then loads confirmed visits and adds the upcoming ones to the full list as
 * confirmation tasks before sorting that list by date. The three lists are shared fields that
 * updateData hands to the adapter for whichever radio button is checked, and the scroll state
 * saved in onPause is applied again after each such swap. Tapping a row sends the home activity to
 * the task held in the row's tag.
 */
package com.fenvalia.centroshealth.ui.task.history;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.CalendarDayEvent;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.custom.PinnedSectionListView;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.earlylook.R;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDateTime;

public class TaskHistoryFragment extends BaseFragment {
    private static final String TAG = TaskHistoryFragment.class.getSimpleName();

    private TaskHistoryAdapter taskAdapter;
    private View.OnClickListener listener;
    private RadioGroup historyFilterGroup;
    private RadioButton historyOpenTask;

    private PinnedSectionListView listView;
    private TextView defaultText;
    /**
     * Every fetched event task, completed ones included, plus the confirmation copies of upcoming
     * visits; only this list is sorted, and it backs the All filter.
     */
    private List<TaskEntity> data;
    /**
     * Tasks past their deadline: missed tasks that do not allow late completion, and tasks of any
     * other status except completed and incomplete whose expiration is absent or not in the
     * future.
     */
    private List<TaskEntity> expiredTaskList;
    /**
     * Incomplete tasks, missed tasks that allow late completion, and tasks of other statuses that
     * are still before their expiration; its size is shown on the Open button.
     */
    private List<TaskEntity> openTaskList;

    /**
     * Scroll state captured in onPause and applied again after each adapter update, so the list
     * comes back to where the user left it.
     */
    Parcelable listViewState;

    /**
     * Set in onStart and read when the history fetch succeeds, to report how long opening the
     * screen took.
     */
    private long startTime;

    /**
     * Held so that onPause can dispose of the fetch started in onResume.
     */
    private Disposable historyDisposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tasks_history_layout, container, false);
        TextView taskAlerts = view.findViewById(R.id.task_alert);
        defaultText = view.findViewById(android.R.id.empty);
        listView  = view.findViewById(android.R.id.list);
        // Each row carries its TaskEntity as the view tag. A tap logs the view's resource name and
        // opens that task through the home activity, and does nothing once the fragment is
        // detached.
        listener  = v -> {
            if(getActivity() != null) {
                CentrosHomeActivity activity = (CentrosHomeActivity)getActivity();
                activity.getLogger().debug("{} view tapped of {} screen"
                        , getResources().getResourceEntryName(v.getId())
                        , TaskHistoryFragment.class.getSimpleName());
                activity.navigateToTaskTarget((TaskEntity) v.getTag(), true);
            }
        };

        historyFilterGroup = view.findViewById(R.id.historyFilterGroup);
        historyOpenTask = view.findViewById(R.id.historyOpenTask);
        // The adapter starts from data, which is only assigned by the fetch in getEventHistory;
        // later updates swap lists in through notifyDataSetChanged.
        taskAdapter = new TaskHistoryAdapter(getActivity(), android.R.layout.simple_list_item_1,
                android.R.id.text1, data, listener);

        listView.setAdapter(taskAdapter);
        listView.setEmptyView(view.findViewById(android.R.id.empty));

        listView.setOnScrollListener(Analytics.getScrollListener());
        setHook(new Analytics.BackHook("Back to Tasks"));

        // Any change of filter reruns updateData, which reads the checked button itself, so the
        // listener arguments are not used.
        historyFilterGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            updateData();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Timing starts here rather than in onResume, so the reported duration also covers the gap
        // between start and resume.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.history));
        // Empty data is filtered out upstream, so an empty history completes without calling
        // either callback and no timing is sent. The duration is taken once the tasks are split,
        // before the visit load in populateList finishes.
        historyDisposable = getEventHistory().subscribe(complete -> {
                    long duration = System.currentTimeMillis() - startTime;
                    Log.d(TAG, "It took " + duration + "ms to render a history fragment");
                    Analytics.getInstance().sendUserTiming(duration, "UI", "OpenHistory");
                }, throwable -> {
                    Log.e(TAG, "Error during history data fetch", throwable);
                }

        );
    }

    @Override
    public void onPause() {
        // Saved before disposal so that the next updateData after resume can restore the scroll
        // position.
        listViewState = listView.onSaveInstanceState();
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Emits TRUE once the event history is non-empty and has been split. The map builds all three
     * lists anew on each call, so repeated resumes do not pile up duplicates.
     */
    private Maybe<Boolean> getEventHistory() {
        return ApiManager.getInstance().getEventManager().getUserDataForHistoryAsync()
                .filter(userData -> !userData.isEmpty())
                .map(userData -> {
                    data = new ArrayList<>();
                    data.addAll(userData);
                    expiredTaskList = new ArrayList<>();
                    openTaskList = new ArrayList<>();
                    for (EventTask eventTask : userData) {
                        // Completed tasks stay only in the full list. For example, a task with
                        // another status that expires tomorrow goes to open, while one with no
                        // expiration date goes to expired.
                        switch (eventTask.getCompletionStatus()) {
                            case COMPLETED:
                                break;
                            case MISSED:
                                if (eventTask.isAllowLateCompletion()) {
                                    openTaskList.add(eventTask);
                                } else {
                                    expiredTaskList.add(eventTask);
                                }
                                break;
                            case INCOMPLETE:
                                openTaskList.add(eventTask);
                                break;
                            default:
                                if ((eventTask.getLocalExpirationDateTime() != null) && (eventTask.getLocalExpirationDateTime()
                                        .isAfter(LocalDateTime.now()))) {
                                    openTaskList.add(eventTask);
                                } else {
                                    expiredTaskList.add(eventTask);
                                }
                                break;
                        }
                    }
                    // The activity is needed for the string resource; without it the label keeps
                    // its old count.
                    if (getActivity() != null) {
                        historyOpenTask.setText(getActivity().getString(R.string.open) + " (" + openTaskList.size() + ") ");
                    }
                    // Visits load through a listener, so this map returns before the confirmation
                    // tasks are added.
                    populateList();
                    return Boolean.TRUE;
                });
    }

    /**
     * Loads confirmed visits and turns each visit that starts after the current time into a
     * confirmation task. These go only into the full list, which is then sorted before the shown
     * filter is refreshed.
     */
    private void populateList() {
        ApiManager.getInstance().getVisitManager().loadAllConfirmedVisits(new DataLoadListener<List<VisitTask>, Object>() {
            @Override
            public void onDataLoad(List<VisitTask> visits) {
                // The listener may fire after the fragment is detached, and every later step needs
                // the activity for its strings.
                if (getActivity() == null) {
                    return;
                }
                List<VisitTask> confirmationVisitTaskList = new ArrayList<>();
                long cutOff = DateUtils.getCurrentMillis();
                for (VisitTask visit : visits) {
                    try {
                        if (visit.getStartDate().getMillis() > cutOff) {
                            // Cloning leaves the original visit unchanged. The copy gets the
                            // confirmation type and title, notes built from the formatted start
                            // date and the location, and a calendar event holding the visit
                            // details.
                            VisitTask confirmationVisitTask = visit.clone();
                            confirmationVisitTask.setType(TaskEntity.TYPE.CONFIRMATION_VISIT_TASK);
                            confirmationVisitTask.setName(getActivity().getString(
                                    R.string.visit_acknowledgement_title));
                            confirmationVisitTask.setNotes(getActivity().getString(
                                    R.string.confirmation_description, DateUtils.getDeviceMediumDateTimeString(
                                            ", ",
                                            visit.getStartDate(),
                                            getActivity()),
                                    confirmationVisitTask.getLocation()));
                            String details = TaskUtils.getVisitDetailsText(visit);
                            CalendarDayEvent calendarDayEvent = new CalendarDayEvent();
                            calendarDayEvent.setDescription(details);

                            confirmationVisitTask.setCalenderDayEvent(calendarDayEvent);
                            confirmationVisitTaskList.add(confirmationVisitTask);
                        }
                    } catch (CloneNotSupportedException cloneNotSupportedException) {
                        // A visit that cannot be cloned is logged and skipped; the rest are still
                        // added.
                        Log.e(TAG, "PopulateList", cloneNotSupportedException);
                    }
                }
                // The open and expired lists are left as they are, so confirmation tasks only
                // appear under the All filter.
                data.addAll(confirmationVisitTaskList);
                sortList();
                if (data.size() > 0) {
                    updateData();
                }
            }

            @Override
            public void onError(Object error) {
                // If loading visits fails, the lists from the event fetch are still shown, without
                // confirmation tasks and unsorted.
                updateData();
            }
        });
    }

    /**
     * Picks the list for the checked filter button, sets the matching empty-view message and
     * passes that list to the adapter.
     */
    private void updateData() {
        // Skipped when detached, since getText and the activity cast need an attached fragment;
        // the saved scroll state is still applied below.
        if (isAdded()) {
            int checkId = historyFilterGroup.getCheckedRadioButtonId();
            View checkRadioButton = historyFilterGroup.findViewById(checkId);
            // Each case logs the segment as tapped, even when the call comes from a data load
            // rather than a tap.
            switch (checkRadioButton.getId()) {
                case R.id.historyOpenTask:
                    ((CentrosHomeActivity) getActivity()).getLogger().debug("{} segment button tapped of {} screen"
                            , "Open", TaskHistoryFragment.class.getSimpleName());
                    defaultText.setText(getText(R.string.no_Open_tasks_to_complete).toString());
                    taskAdapter.notifyDataSetChanged(openTaskList);
                    break;
                case R.id.historyExpiredTask:
                    ((CentrosHomeActivity) getActivity()).getLogger().debug("{} segment button tapped of {} screen"
                            , "Expired", TaskHistoryFragment.class.getSimpleName());
                    defaultText.setText(getText(R.string.default_expired_history_text).toString());
                    taskAdapter.notifyDataSetChanged(expiredTaskList);
                    listView.invalidate();
                    break;
                case R.id.historyAllTask:
                    ((CentrosHomeActivity) getActivity()).getLogger().debug("{} segment button tapped of {} screen"
                            , "All", TaskHistoryFragment.class.getSimpleName());
                    defaultText.setText(getText(R.string.you_have_no_completed_or_expired_tasks).toString());
                    taskAdapter.notifyDataSetChanged(data);
                    break;
                default:
                    break;
            }
        }
        // Restoring after the list swap keeps the scroll position from before the last pause.
        if (listViewState != null) {
            listView.onRestoreInstanceState(listViewState);
        }
    }

    /**
     * Sorts the full list with DateUtils.compareLocal on a date taken from each item. An event
     * task uses its local start time as a DateTime, a confirmation visit task uses its
     * acknowledgement date, and any other visit uses its start date.
     */
    private void sortList() {
        Collections.sort(data, new Comparator<TaskEntity>() {
            @Override
            public int compare(TaskEntity lhs, TaskEntity rhs) {
                try {
                    if (lhs instanceof EventTask && rhs instanceof EventTask) {
                        return DateUtils.compareLocal(((EventTask) lhs).getLocalStartDateTime().toDateTime(),
                                ((EventTask) rhs).getLocalStartDateTime().toDateTime());
                    } else if (lhs instanceof EventTask && rhs instanceof VisitTask) {
                        if (rhs.getType() != null && rhs.getType() == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK) {
                            return DateUtils.compareLocal(((EventTask) lhs).getLocalStartDateTime().toDateTime(),
                                    ((VisitTask) rhs).getAcknowledgment().getAcknowledgedDate());
                        } else {
                            return DateUtils.compareLocal(((EventTask) lhs).getLocalStartDateTime().toDateTime(),
                                    ((VisitTask) rhs).getStartDate());
                        }

                    } else if (lhs instanceof VisitTask && rhs instanceof EventTask) {
                        if (lhs.getType() != null && lhs.getType() == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK) {
                            return DateUtils.compareLocal(((VisitTask) lhs).getAcknowledgment().getAcknowledgedDate(),
                                    ((EventTask) rhs).getLocalStartDateTime().toDateTime());
                        } else {
                            return DateUtils.compareLocal(((VisitTask) lhs).getStartDate(),
                                    ((EventTask) rhs).getLocalStartDateTime().toDateTime());
                        }
                    } else if (lhs instanceof VisitTask && rhs instanceof VisitTask) {
                        // When lhs has no type, this chain falls through to the last branch and
                        // compares both start dates, even if rhs is a confirmation task.
                        if ((lhs.getType() != null) &&
                                ((lhs.getType()
                                        == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK) && (rhs.getType()
                                        == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK))) {
                            return DateUtils.compareLocal(((VisitTask) lhs).getAcknowledgment().getAcknowledgedDate(),
                                    ((VisitTask) rhs).getAcknowledgment().getAcknowledgedDate());
                        } else if (lhs.getType() != null &&
                                lhs.getType() != TaskEntity.TYPE.CONFIRMATION_VISIT_TASK &&
                                rhs.getType() == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK) {
                            return DateUtils.compareLocal(((VisitTask) lhs).getStartDate(),
                                    ((VisitTask) rhs).getAcknowledgment().getAcknowledgedDate());
                        } else if (lhs.getType() != null &&
                                lhs.getType() == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK &&
                                rhs.getType() != TaskEntity.TYPE.CONFIRMATION_VISIT_TASK) {
                            return DateUtils.compareLocal(((VisitTask) lhs).getAcknowledgment().getAcknowledgedDate(),
                                    ((VisitTask) rhs).getStartDate());
                        } else {
                            return DateUtils.compareLocal(((VisitTask) lhs).getStartDate(),
                                    ((VisitTask) rhs).getStartDate());
                        }
                    } else {
                        // Any other pair of TaskEntity kinds compares as equal and keeps its
                        // relative order, since Collections.sort is stable.
                        return 0;
                    }
                } catch (Exception ex) {
                    // Any exception, such as a missing acknowledgement or start date, is logged
                    // and the pair is treated as equal, so one bad item does not stop the sort.
                    Log.e(TAG, "sortList", ex);
                    return 0;
                }
            }
        });
    }

    /**
     * Fixed category string for this screen, overriding the one from the base fragment.
     */
    @Override
    public String getAnalyticsCategory() {
        return "History";
    }
}
