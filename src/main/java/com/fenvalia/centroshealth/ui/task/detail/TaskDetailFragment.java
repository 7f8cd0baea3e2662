/*
 * Shows the detail screen for one task passed in the fragment arguments: an event task gets a
 * complete, begin or view button, an icon and a sync status banner, and a visit task gets a date
 * bar and, for acknowledgement visits, accept and decline buttons. onCreateView binds the views
 * and reads the arguments, and onResume fills them from the entity, or leaves the screen when the
 * event listener has recorded a questionnaire task. Button taps start the questionnaire activity,
 * open content library items, send a visit confirmation or mark the task complete through
 * ApiManager. Completions lead back through onBackPressed and event change notifications. The
 * fragment registers with the event change manager in onCreate and unregisters in onDestroy, and
 * onStateChange runs in between.
 */
package com.fenvalia.centroshealth.ui.task.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.GlideApp;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.enums.MediaTypeEnum;
import com.fenvalia.centroshealth.enums.VisitConfirmation;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.ContentBaseFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.widget.listview.TaskDetailButton;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.earlylook.R;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

import java.io.Serializable;

import org.joda.time.DateTime;

public class TaskDetailFragment extends ContentBaseFragment implements EventChangeListener {

    private TextView title;
    private TextView details;
    private TimeLabelView timeLabel;
    private TextView weekDay;
    private TextView date;
    private ImageView icon;
    private ImageView clockIcon;
    private FrameLayout syncStatusLayout;
    private LinearLayout syncStatusInnerLayout;
    private ImageView syncStatusImage;
    private TextView syncStatusText;
    /**
     * Built in onCreateView, but attached to the sync banner only when setSyncStatus finds a
     * recoverable state.
     */
    private View.OnClickListener syncStatusClickListener;


    private Button acceptBtn;
    private Button rejectBtn;
    private LinearLayout confirmationTaskLayout;

    /**
     * Task read from the "CLASS_OBJECT" argument and told apart by instanceof; the completion
     * paths and manualTriggerSync cast it to EventTask without a check.
     */
    private TaskEntity entity;
    private TaskDetailButton btnTaskDetail;
    /**
     * Set by onStateChange for event code 16; once it is non-null, onResume pops this screen
     * instead of drawing it.
     */
    private EventTask questionnaireTask = null;
    /**
     * Set true when a content item of media type URL is opened; checkTaskCompletion then skips its
     * back navigation and leaves it to onActivityResult for request 9162.
     */
    private boolean entityTypeUrl;
    /**
     * Where the screen was opened from; ACTION_TASK_HISTORY suppresses the event code 3
     * notifications sent on completion, and a null value counts as not history.
     */
    private IntentEnum source;
    /**
     * Visit that the accept and reject buttons act on, assigned only by updateConfirmationButton,
     * so the buttons rely on onResume having drawn an acknowledgement visit first.
     */
    private VisitTask confirmationVisitTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onStateChange can run while the view is
        // destroyed, as long as the fragment itself lives.
        CentrosHealth.getEventChangeManager().registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_detail_layout, null);

        // The arguments must carry a TaskEntity under "CLASS_OBJECT"; any other type fails this
        // cast.
        entity = (TaskEntity) this.getArguments().get("CLASS_OBJECT");

        title = (TextView) view.findViewById(R.id.title);
        details = (TextView) view.findViewById(R.id.detail);
        timeLabel = (TimeLabelView) view.findViewById(R.id.timeLabel);
        weekDay = (TextView) view.findViewById(R.id.weekDay);
        date = (TextView) view.findViewById(R.id.date);
        icon = (ImageView) view.findViewById(R.id.icon);
        clockIcon = (ImageView) view.findViewById(R.id.sub_icon);
        syncStatusLayout = (FrameLayout) view.findViewById(R.id.syncStatusLayout);
        syncStatusInnerLayout = (LinearLayout) view.findViewById(R.id.syncStatusInnerLayout);
        syncStatusImage = (ImageView) view.findViewById(R.id.syncStatusImage);
        syncStatusText = (TextView) view.findViewById(R.id.syncStatusText);
        // Sends a banner tap to manualTriggerSync, which reads the entity's id at tap time.
        syncStatusClickListener = view1 -> manualTriggerSync();


        btnTaskDetail = (TaskDetailButton) view.findViewById(R.id.btnTasksDetail);
        btnTaskDetail.setOnClickListener(btnTaskListener);

        source = (IntentEnum) this.getArguments().get("SOURCE");

        confirmationTaskLayout = (LinearLayout) view.findViewById(R.id.confirmationTaskLayout);
        acceptBtn = (Button) view.findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(view1 -> {
            ((CentrosHomeActivity) getActivity()).getLogger().debug("{} button tapped of {} screen",
                    acceptBtn.getText(),
                    TaskDetailFragment.class.getSimpleName());
            // A visit whose start is already past can't be answered: an error dialog shows and the
            // buttons are redrawn from the stored status. Example: start 10:00, now 10:05, so
            // 10:00 < 10:05 and nothing is sent.
            if (confirmationVisitTask.getStartDateTimeInMSeconds() < DateUtils.getCurrentMillis()) {
                showErrorDialog(getString(R.string.visit_acknowledgement_visit_is_past));
                updateConfirmationButton(confirmationVisitTask);

            } else {
                updateResponseOnServer(VisitConfirmation.ACCEPTED_VISIT, view1);
            }
        });


        rejectBtn = (Button) view.findViewById(R.id.rejectBtn);
        rejectBtn.setOnClickListener(view1 -> {
            ((CentrosHomeActivity) getActivity()).getLogger().debug("{} button tapped of {} screen",
                    rejectBtn.getText(),
                    TaskDetailFragment.class.getSimpleName());
            // Same past-visit guard as the accept button, then sends REJECTED_VISIT.
            if (confirmationVisitTask.getStartDateTimeInMSeconds() < DateUtils.getCurrentMillis()) {
                showErrorDialog(getString(R.string.visit_acknowledgement_visit_is_past));
                updateConfirmationButton(confirmationVisitTask);

            } else {
                updateResponseOnServer(VisitConfirmation.REJECTED_VISIT, view1);
            }

        });

        setHook(new Analytics.BackHook("Back to Tasks"));

        return view;
    }

    /**
     * The new status is written to the shared visit object before the request, and previousStatus
     * is kept so that status can be put back when offline or when the server call fails.
     */
    private void updateResponseOnServer(VisitConfirmation confirmation, View view1) {
        VisitTask visitTask = confirmationVisitTask;
        final String previousStatus = visitTask.getAcknowledgment().getStatus();
        visitTask.getAcknowledgment().setStatus(confirmation.getTitle());

        // Offline, nothing is sent and the old status is restored at once, so the buttons keep
        // their earlier look.
        if (NetworkUtils.isOnline(getActivity())) {
            // Both buttons turn gray and the tapped one blue, showing the pending choice before
            // the server answers.
            acceptBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            rejectBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            view1.setBackgroundColor(getResources().getColor(R.color.centros_blue));
            ApiManager.getInstance().getVisitManager().updateConfirmationAppointment(visitTask, new DataLoadListener<VisitTask, CentrosError>() {
                @Override
                public void onDataLoad(VisitTask visitTaskSuccess) {
                    // On success the screen leaves only if still attached, but event code 39 is
                    // posted either way.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();

                    }
                    CentrosHealth.getEventChangeManager().notifyChange(39, null);
                }

                @Override
                public void onError(CentrosError error) {
                    // The status is restored before the attached check, so the visit object is
                    // reset even after the fragment has gone.
                    visitTask.getAcknowledgment().setStatus(previousStatus);
                    if (getActivity() == null) return;

                    showErrorDialog(getString(R.string.visit_acknowledgement_update_error));
                    // Redraws both buttons from the restored status, undoing the colours set
                    // before the request.
                    updateConfirmationButton(confirmationVisitTask);

                }
            });
        } else {
            visitTask.getAcknowledgment().setStatus(previousStatus);
            showOkDialog(getString(R.string.internet_not_available));
        }
    }

    /**
     * Runs with the task returned by the server update; it acts only when that task is complete,
     * the fragment is attached and the entity is not URL content, whose exit is left to
     * onActivityResult.
     */
    private void checkTaskCompletion(EventTask eventTask) {
        if (eventTask != null && eventTask.isComplete() && getActivity() != null && !isEntityTypeUrl()) {
            // True unless source is ACTION_TASK_HISTORY; timeline completions also post event code
            // 3 before going back.
            boolean fromTimeline = source != null && source == IntentEnum.ACTION_TASK_HISTORY ? false : true;
            if (fromTimeline) {
                ((CentrosHomeActivity) getActivity()).getLogger().info("Task {} completed from {} ", eventTask.getName(), "Timeline");
                CentrosHealth.getEventChangeManager().notifyChange(3, null);
            } else {
                ((CentrosHomeActivity) getActivity()).getLogger().info("Task {} completed from {} ", eventTask.getName(), "History");
            }
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A recorded questionnaire task means a questionnaire was opened from here, so the screen
        // backs out instead of redrawing.
        if (questionnaireTask != null) {
            // Posting defers onBackPressed to a later pass of the main loop, so onResume finishes
            // before the fragment is popped.
            new Handler().post(() -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });

            // Non-event entities count as incomplete. Example: an event task with isComplete false
            // opened from the timeline gives true and posts code 3; the same task from
            // ACTION_TASK_HISTORY gives false and posts nothing.
            boolean isTaskIncomplete = true;
            if (entity instanceof EventTask) {
                isTaskIncomplete = !((EventTask) entity).isComplete();
            }
            boolean isTaskIncompleteAndListIsNotTaskHistory = source != null && source == IntentEnum.ACTION_TASK_HISTORY ? false : isTaskIncomplete;
            if (isTaskIncompleteAndListIsNotTaskHistory) {
                CentrosHealth.getEventChangeManager().notifyChange(3, null);
            }

        } else {

            // The title is set before the null check, so a missing entity still shows the heading.
            setTitle(getString(R.string.task_details));

            if (entity == null) return;

            if (entity instanceof EventTask) {
                EventTask task = ((EventTask) entity);
                title.setText(task.getName());

                // An empty or null description hides the detail text.
                if (!TextUtils.isEmpty(task.getDescription())) {
                    details.setText(task.getDescription());
                } else {
                    details.setVisibility(View.GONE);
                }

                timeLabel.setEventTask(task);

                // The date bar uses the task's local start time turned into a DateTime.
                updateDateBar(task, task.getLocalStartDateTime().toDateTime());

                btnTaskDetail.updateButton(task);

                GlideApp.with(getContext())
                        .load(task.getIconUri())
                        .placeholder(R.mipmap.ic_launcher)
                        .into(icon);

                // Shows the banner from the request queue's current sync state for this task id.
                setSyncStatus(task);
            } else if (entity instanceof VisitTask) {

                VisitTask visitTask = ((VisitTask) entity);

                // Title prefers the calendar event subject, then the visit name; if both are empty
                // the title text is left unchanged.
                if (visitTask.getCalenderDayEvent() != null && !TextUtils.isEmpty(visitTask.getCalenderDayEvent().getSubject()))
                    title.setText(visitTask.getCalenderDayEvent().getSubject());
                else if (!TextUtils.isEmpty(visitTask.getName()))
                    title.setText(visitTask.getName());

                CentrosHealth.getUserPreferences().getAll();

                // Acknowledgement visits are found by comparing the name with the
                // visit_acknowledgement_title string, case-sensitively here and case-insensitively
                // for the confirmation layout below; INVISIBLE keeps the label's space in the
                // layout.
                if (!visitTask.getName().equals(getString(R.string.visit_acknowledgement_title))) {
                    timeLabel.setVisitTask(visitTask);
                } else {
                    timeLabel.setVisibility(View.INVISIBLE);
                }

                String detailsText = TaskUtils.getVisitDetailsText(visitTask);

                // Unlike the event branch, the detail view is made visible again when there is
                // text.
                if (!detailsText.isEmpty()) {
                    details.setText(detailsText);
                    details.setVisibility(View.VISIBLE);
                } else {
                    details.setVisibility(View.GONE);
                }

                updateDateBar(visitTask, visitTask.getStartDate());

                // Acknowledgement visits show the accept and decline buttons and hide the clock
                // icon; updateConfirmationButton also stores the visit for the button handlers.
                if (visitTask.getName().equalsIgnoreCase(getString(R.string.visit_acknowledgement_title))) {
                    confirmationTaskLayout.setVisibility(View.VISIBLE);
                    updateConfirmationButton(visitTask);
                    clockIcon.setVisibility(View.GONE);
                } else {
                    confirmationTaskLayout.setVisibility(View.GONE);
                    clockIcon.setVisibility(View.VISIBLE);
                }

                // Visit tasks have no complete, begin or view button.
                btnTaskDetail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For acknowledgement visits the given startTime is replaced by the acknowledged date, or by
     * the current time when there is none, so the bar reflects the answer date rather than the
     * visit start.
     */
    private void updateDateBar(TaskEntity entity, DateTime startTime) {

        if (entity instanceof VisitTask && entity.getName().equals(getString(R.string.visit_acknowledgement_title))) {
            VisitTask visitTask = (VisitTask) entity;
            if (visitTask.getAcknowledgment() != null && visitTask.getAcknowledgment().getAcknowledgedDate() != null)
                startTime = visitTask.getAcknowledgment().getAcknowledgedDate();
            else
                startTime = new DateTime();
        }
        // Today puts the today string in weekDay and joins weekday and month date with ", " in
        // date, as "<WEEKDAY>, <MONTH DATE>"; any other day puts the uppercase weekday and month
        // date in separate views.
        if (DateUtils.isToday(startTime)) {
            weekDay.setText(getString(R.string.today));
            String dayOfWeek = DateUtils.getWeekDayStringFromDate(startTime.toLocalDate()).toUpperCase();
            String dayOfMonth = DateUtils.getMonthDateStringFromDate(getContext(), startTime.toLocalDate()).toUpperCase();
            date.setText(dayOfWeek + ", " + dayOfMonth);

        } else {
            weekDay.setText(DateUtils.getWeekDayStringFromDate(startTime.toLocalDate()).toUpperCase());
            date.setText(DateUtils.getMonthDateStringFromDate(getContext(),startTime.toLocalDate()).toUpperCase());
        }
    }

    /**
     * Each button turns blue with its done label when the status matches its choice, compared
     * case-insensitively, and otherwise gray with its action label. Example: a status that is
     * empty or matches neither choice leaves both buttons gray.
     */
    private void updateConfirmationButton(VisitTask visitTask) {
        confirmationVisitTask = visitTask;
        if (!TextUtils.isEmpty(visitTask.getAcknowledgment().getStatus())
                && visitTask.getAcknowledgment().getStatus().equalsIgnoreCase(VisitConfirmation.ACCEPTED_VISIT.getTitle())) {
            acceptBtn.setText(getString(R.string.visit_acknowledgement_confirmed));
            acceptBtn.setBackgroundColor(getResources().getColor(R.color.centros_blue));
        } else {
            acceptBtn.setText(getString(R.string.visit_acknowledgement_confirm));
            acceptBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        }

        if (!TextUtils.isEmpty(visitTask.getAcknowledgment().getStatus())
                && visitTask.getAcknowledgment().getStatus().equalsIgnoreCase(VisitConfirmation.REJECTED_VISIT.getTitle())) {
            rejectBtn.setText(getString(R.string.visit_acknowledgement_declined));
            rejectBtn.setBackgroundColor(getResources().getColor(R.color.centros_blue));
        } else {
            rejectBtn.setText(getString(R.string.visit_acknowledgement_decline));
            rejectBtn.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        }

    }

    /**
     * The button's tag holds the EventTask it shows; the button's state picks the action:
     * complete, begin a new questionnaire, or open an existing questionnaire or content item.
     */
    private View.OnClickListener btnTaskListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final EventTask detailEventTask = (EventTask) view.getTag();

            ((CentrosHomeActivity) getActivity()).getLogger().debug("Task detail screen, {} button tapped for task: {}; taskId: {}",
                    btnTaskDetail.getText(),
                    detailEventTask.getName(),
                    detailEventTask.getId());

            // Completion sends the tasks-completed count and a tap metric named "<task name> -
            // Done" with 32, runs the hook, then completes the entity rather than the tagged task.
            if (btnTaskDetail.isCompletable()) {
                Analytics.incrementTasksCompleted();
                Analytics.createMetricTapEvent(detailEventTask.getName() + " - Done", 32);
                clearAndCallHook();
                completeTaskAsync((EventTask) entity);
            } else if (btnTaskDetail.isBeginnable()) {
                ((CentrosHomeActivity) getActivity()).getLogger().info("Questionnaire {} started for task id: {}",
                        detailEventTask.getQuestionnaireId(),
                        detailEventTask.getId());

                // Beginning starts a fresh questionnaire, with no instance id or edit flags.
                Intent questionIntent = new Intent(getActivity(), QuestionnaireActivity.class);
                questionIntent.putExtra("questionnaireId", detailEventTask.getQuestionnaireId());
                questionIntent.putExtra("CLASS_OBJECT", detailEventTask);
                startActivity(questionIntent);
            } else {
                // Edit access needs both not view-only and view-and-edit. Example: viewOnly false
                // and viewAndEdit true allow editing; any other pair opens read-only through
                // questionnaireOnlyVIew.
                final boolean hasEditAccess = !(btnTaskDetail.isViewOnly())
                        && (btnTaskDetail.isViewAndEdit() == true);

                if (!TextUtils.isEmpty(detailEventTask.getQuestionnaireId())) {
                    ((CentrosHomeActivity) getActivity()).getLogger().info("Questionnaire {} started for task id: {}",
                            detailEventTask.getQuestionnaireId(),
                            detailEventTask.getId());

                    final Intent questionIntent = new Intent(getActivity(), QuestionnaireActivity.class);
                    questionIntent.putExtra("questionnaireId", detailEventTask.getQuestionnaireId());
                    // A one-element array lets the flatMap lambda store the questionnaire and the
                    // subscribe lambda read it, since lambdas can only capture effectively final
                    // locals.
                    final Questionnaire[] questionnaire = new Questionnaire[1];

                    addDisposable(ApiManager.getInstance().getQuestionnaireManager().getQuestionnaireByIdAsync(detailEventTask.getQuestionnaireId())
                            .flatMap(questionnaireOptional -> {
                                if (questionnaireOptional.isPresent()) {
                                    questionnaire[0] = questionnaireOptional.get();
                                    if (questionnaire[0].isDiary()) {
                                        // Diary questionnaires fetch the private diary entry for
                                        // this questionnaire and instance id.
                                        return ApiManager.getInstance().getPrivateDiaryManager().getPrivateDiaryAsync(detailEventTask.getQuestionnaireId(), detailEventTask.getQuestionnaireInstanceId());

                                    }
                                }
                                // A missing or non-diary questionnaire passes an empty Optional
                                // on, which the subscriber ignores.
                                return Single.just(Optional.fromNullable(null));
                            }).subscribe(diaryEntryOptional -> {
                        // A diary questionnaire needs its private diary entry; without it the entry was deleted
                        if (questionnaire[0] != null && questionnaire[0].isDiary()) {
                            if (!diaryEntryOptional.isPresent()) {
                                CustomAlertDialog.show(getActivity(), "", getActivity().getString(R.string.private_diary_entry_was_deleted) , getString(R.string.ok));
                                return;
                            }
                            questionIntent.putExtra("privateDiaryObj", (Serializable) diaryEntryOptional.get());
                        }

                        // Reached by non-diary questionnaires and by diaries whose entry was
                        // found; the activity opens in edit mode with the instance id when
                        // present.
                        questionIntent.putExtra("questionnaireEditMode", true);
                        if (!TextUtils.isEmpty(detailEventTask.getQuestionnaireInstanceId())) {
                            questionIntent.putExtra("questionnaireInstanceId", detailEventTask.getQuestionnaireInstanceId());
                        }
                        questionIntent.putExtra("questionnaireOnlyVIew", !hasEditAccess);
                        questionIntent.putExtra("CLASS_OBJECT", detailEventTask);
                        startActivity(questionIntent);
                    }));

                } else {
                    // A task without a questionnaire id is treated as content library content.
                    completeContentLibraryTask();
                }
            }
        }
    };

    public boolean isEntityTypeUrl() {
        return entityTypeUrl;
    }

    public void setEntityTypeUrl(boolean entityTypeUrl) {
        this.entityTypeUrl = entityTypeUrl;
    }

    /**
     * Overrides without calling super, so nothing is written to outState here, including the base
     * fragment's state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Request 9162 acts only after URL content: the screen posts code 3 unless opened from
        // history, then goes back. Any other request with RESULT_OK completes the entity task;
        // super is called in every case.
        if (requestCode == 9162) {
            boolean isTaskNotFromTasksHistory = source != null && source == IntentEnum.ACTION_TASK_HISTORY ? false : true;
            if (getActivity() != null && isEntityTypeUrl()) {
                if (isTaskNotFromTasksHistory)
                    CentrosHealth.getEventChangeManager().notifyChange(3, null);
                getActivity().onBackPressed();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            completeTaskAsync((EventTask) entity);
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    private void completeContentLibraryTask() {
        if (entity instanceof EventTask) {
            final EventTask eventTask = (EventTask) entity;
            // Looks up the content by the task's study content id and does nothing when the
            // Optional is empty.
            addDisposable(ApiManager.getInstance().getContentServiceManager().getContentByIdAsync(eventTask.getStudyContentId())
                    .subscribe(contentLibrary -> {
                if (contentLibrary.isPresent()) {
                    ContentLibrary localContentLibrary = contentLibrary.get();
                    // The switch has no default, so media types not listed do nothing.
                    switch (MediaTypeEnum.getEnumValue(localContentLibrary.getMediaType())) {
                        case IMAGE:
                        case VIDEO:
                        case HTML_FILE:
                        case MICROSITE:
                        case PDF:
                            loadFileCheck(localContentLibrary, (EventTask) entity);
                            break;
                        case URL:
                            // Set before completion so checkTaskCompletion, when the server update
                            // returns, skips going back and leaves it to onActivityResult.
                            setEntityTypeUrl(true);
                            if (!((EventTask) entity).isComplete()) {
                                completeTaskAsync((EventTask) entity);
                            }
                            loadURL(localContentLibrary);
                            break;
                        case HTML:
                            showFile(localContentLibrary, (EventTask) entity);
                            break;
                    }
                }
            }));
        }
    }

    private void loadFileCheck(ContentLibrary contentLibrary, EventTask eventTask) {
        // A file can open when a local path is stored or the device is online; otherwise a dialog
        // shows instead.
        if(!TextUtils.isEmpty(contentLibrary.getLocalPath()) || NetworkUtils.isOnline(getActivity())){
            loadFile(contentLibrary, eventTask);
        }else{
            CustomAlertDialog.show(getActivity(), getString(R.string.internet_not_available), getString(R.string.ok),
                    (dialog, which) -> dialog.dismiss());
        }
    }

    @Override
    public void onStateChange(EventState state, int eventCode, final String message) {
        // Event code 16 stores the state's current task for onResume, 131 redraws the sync banner
        // for event tasks, and other codes are ignored.
        switch (eventCode){
            case 16:
                questionnaireTask = state.getCurrentTask();
                break;
            case 131:
                if (entity instanceof EventTask) {
                    setSyncStatus((EventTask)entity);
                }
                break;
        }
    }

    private void completeTaskAsync(final EventTask eventTask) {
        ((CentrosHomeActivity) getActivity()).setTaskCompletionStartTime(System.currentTimeMillis());
        if (eventTask != null) {
            // Timed-task handling runs even when the id is empty.
            handleTimedTasks(eventTask);
            if (!TextUtils.isEmpty(eventTask.getId())) {
                // With an id, two calls run: the mark call is not added to the disposables and
                // only prints errors, while the update call is kept and its result goes to
                // checkTaskCompletion.
                ApiManager.getInstance().getEventManager().markEventAsCompletedAsync(eventTask).subscribe(
                        result -> { }, Throwable::printStackTrace);
                addDisposable(ApiManager.getInstance().getEventManager().updateEventAsCompletedAsync(eventTask).subscribe(
                        completedTask -> checkTaskCompletion(completedTask)));
            }
        }
    }

    protected void handleTimedTasks(EventTask eventTask) {

        // Only tasks with a parent timed task id are passed on.
        if (eventTask.getParentTimedTaskId() != null) {
            addDisposable(ApiManager.getInstance().getEventManager().handleTimedTasks(eventTask).subscribe());
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return "Task Details";
    }

    private void setSyncStatus(EventTask task) {
        // NONE hides the banner with no click; RECOVERABLE shows a warning with a selector
        // background and a retry click; UNRECOVERABLE shows an error with no click.
        switch (CentrosHealth.getRequestQueue().getSyncStatusForEntityId(task.getId())) {
            case NONE:
                syncStatusLayout.setVisibility(View.GONE);
                syncStatusInnerLayout.setBackgroundResource(R.drawable.background_with_shadow);
                syncStatusLayout.setOnClickListener(null);
                break;
            case RECOVERABLE:
                syncStatusLayout.setVisibility(View.VISIBLE);
                syncStatusImage.setImageResource(R.drawable.sync_warning);
                syncStatusText.setText(R.string.item_failed_to_submit_recoverable);
                syncStatusInnerLayout.setBackgroundResource(R.drawable.background_with_shadow_selector);
                syncStatusLayout.setOnClickListener(syncStatusClickListener);
                break;
            case UNRECOVERABLE:
                syncStatusLayout.setVisibility(View.VISIBLE);
                syncStatusImage.setImageResource(R.drawable.sync_error);
                syncStatusText.setText(R.string.item_failed_to_submit_unrecoverable);
                syncStatusInnerLayout.setBackgroundResource(R.drawable.background_with_shadow);
                syncStatusLayout.setOnClickListener(null);
                break;
        }
    }

    private void manualTriggerSync() {
        // Casts the entity to EventTask; the listener is attached only from setSyncStatus, which
        // runs for event tasks.
        CentrosHealth.getRequestQueue().manualTriggerSync(((EventTask)entity).getId());
    }
}
