/*
 * Shows the closing screen of a site-based visit once no site-based task is left open. On
 * creation, resume and update it reloads today's tasks from the local database. If any open
 * site-based task that the clinician has not completed remains, it asks the home activity to
 * switch back to the task list. Otherwise it sets the title, message and button text by whether
 * any such tasks exist at all. The main button logs the user out fully, and a refresh button runs
 * a live study update and then repeats the query.
 */
package com.fenvalia.centroshealth.ui.sitebasedtask;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteBasedTasksCompleteFragment extends SiteBasedBaseFragment {
    private static final String TAG = SiteBasedTasksCompleteFragment.class.getCanonicalName();
    public static final Logger LOGGER = LoggerFactory.getLogger(SiteBasedTasksCompleteFragment.class);

    private TextView siteBasedCompletionText;
    private Button completeVisitButton;
    private ImageButton refreshTasksButton;

    /**
     * True when the latest query found no site-based tasks left for the clinician; it chooses the
     * wording of the title, message and button. It starts from the argument passed by the task
     * list, and every query overwrites it.
     */
    private boolean noDiariesToComplete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_based_tasks_complete, container, false);

        siteBasedCompletionText = view.findViewById(R.id.sitebased_completion_text);
        completeVisitButton = view.findViewById(R.id.complete_visit_button);
        refreshTasksButton = view.findViewById(R.id.refresh_tasks_button);

        if (getArguments() != null) {
            // A missing key reads as false, so the completion wording is assumed until the query
            // result arrives.
            noDiariesToComplete = getArguments().getBoolean("SITEBASED_NO_QUESTIONNAIRES");
        }

        bindEvents();

        checkDBForEvents();

        return view;
    }

    private void bindEvents() {
        completeVisitButton.setOnClickListener(clickView -> {
            if (getActivity() != null) {
                ((CentrosHomeActivity) getActivity()).doLogoutFull();
            }
        });

        refreshTasksButton.setOnClickListener(refreshButtonClick -> {
            // The spinner shown here is hidden again by refreshSuccess or refreshFail.
            showLoadingView(true);
            refreshTaskData();
        });
    }

    @Override
    void refreshSuccess() {
        checkDBForEvents();
        showLoadingView(false);
    }

    @Override
    void refreshFail(Throwable throwable) {
        Log.e(TAG, "Error updating study: " + throwable.getMessage());
        showOkDialog(throwable.getLocalizedMessage());
        showLoadingView(false);
    }

    @Override
    public void checkDBForEvents() {
        // The window runs from midnight in the server time zone, taken for the device's current
        // local date, to the end of that day in the same zone.
        startDateTime = DateUtils.getDateTimeMidnightServerTimeZoneFromLocalDate(DateUtils.getCurrentDeviceDateTime().toLocalDate()).getMillis();
        endDateTime = DateUtils.getEndOfDayMillisInTimezone(startDateTime, DateUtils.getServerTimeZone());
        addDisposable(ApiManager.getInstance().getEventManager().getEventTaskListFromDBAsync(startDateTime, endDateTime)
                .subscribe(allEvents -> {
                    List<EventTask> siteBasedTasks = new ArrayList<>();

                    for (EventTask eventTask : allEvents) {
                        // Keeps only site-based tasks the clinician has not completed; a task the
                        // user finished still counts here.
                        if (eventTask.isSiteBased() && !eventTask.isClinicianCompleted()) {
                            siteBasedTasks.add(eventTask);
                        }
                    }

                    // An empty filtered list means there are no questionnaires at all, as opposed
                    // to all of them being done.
                    noDiariesToComplete = siteBasedTasks.size() == 0;

                    if (hasIncompleteTasks(siteBasedTasks)) {
                        // Switches only when the home activity reports that the task list is not
                        // already active.
                        if (getActivity() != null && ((CentrosHomeActivity) getActivity()).siteBasedTaskFragmentIsNotActive()) {
                            Intent intent = new Intent(IntentEnum.ACTION_TASKS.getActionString());
                            ((FragmentChangeListener) getActivity()).changeFragment(intent);
                        }
                    } else {
                        updateUi();
                    }

                }, (throwable) -> {
                    showErrorDialog(getString(R.string.something_went_wrong));
                    LOGGER.error("Error during database fetch: {}", throwable.getMessage());
                }));
    }

    private void updateUi() {
        // With no tasks the title is blanked; otherwise a thank-you title is shown.
        if (getActivity() != null) {
            ((CentrosHomeActivity) getActivity()).setTitleFromActivity(noDiariesToComplete ? "" : getString(R.string.thank_you_title));
        }
        siteBasedCompletionText.setText(getMainPageText());
        completeVisitButton.setText(getString(noDiariesToComplete ? R.string.ok : R.string.complete_visit));
    }

    private Spanned getMainPageText() {
        // The chosen string resource is parsed as HTML so its markup is rendered in the text view.
        return Html.fromHtml(noDiariesToComplete ? getString(R.string.no_Open_tasks_to_complete) : getString(R.string.sitebased_completion));
    }
}
