/*
 * Shows how far the user is through the current study: the current day counted from the baseline
 * date and, when the study has an end date, the total number of days. On each resume, fetchData
 * loads the end study date off the main thread and passes it to calculateDays. calculateDays reads
 * the current study and its status config, computes both day counts and hands them to
 * applyDisplayDays. applyDisplayDays either shows the day counter, sized from the screen width, or
 * replaces it with a completion message once the current day passes the total. setMenuVisibility
 * reruns the calculation while the fragment is visible if the end date or the end-date flag has
 * changed since the last run.
 */
package com.fenvalia.centroshealth.ui.status;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.StatusConfig;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.text.NumberFormat;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Class responsible for displaying study progress.
 */
public class StudyProgressFragment extends BaseFragment {
    /**
     * Divisor of the screen width for the large day number. It is static, so all instances share
     * it, and updateFontSizes is the only code that changes it.
     */
    private static int fontSizePart = 3;
    /**
     * Divisor that takes the day number's font size down to the size of the title and the
     * total-days line.
     */
    private static int titleFontSize = 6;
    private TextView currentDayTextView;
    private TextView totalDaysTextView;
    /**
     * End date from the last calculation; needToUpdateFragment compares new values against it to
     * skip redundant redraws.
     */
    private DateTime endStudyDate;
    /**
     * End-date flag seen in the last applyDisplayDays call, also compared in needToUpdateFragment.
     */
    private boolean isStudyHasEndDate;
    private TextView progressTitleTextView;
    private TextView completionMsgTextView;
    private View containerFrameLayout;
    /**
     * Status config of the current study from the last calculation; when it is null, both day
     * counts are 0 and the total line is hidden.
     */
    private StatusConfig statusConfig;

    public static StudyProgressFragment newInstance() {
        return new StudyProgressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_study_progress, container, false);
        containerFrameLayout = rootView.findViewById(R.id.content_frame);
        completionMsgTextView = rootView.findViewById(R.id.completion_message);
        currentDayTextView = rootView.findViewById(R.id.current_day);
        totalDaysTextView = rootView.findViewById(R.id.total_days);
        progressTitleTextView = rootView.findViewById(R.id.progress_title);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchData();
    }

    private void fetchData() {
        // singleIoMain runs getEndStudyDate off the main thread and delivers the result on the
        // main thread, where calculateDays touches views; a failure is only logged and leaves the
        // views as they were.
        addDisposable(RxConcurrencyUtils.singleIoMain(ApiManager.getInstance().getVisitManager()::getEndStudyDate)
                .subscribe(this::calculateDays,
                        throwable -> Log.e("StudyProgressFragment", "Failed to load end study date", throwable)));
    }

    private void calculateDays(DateTime endStudyDate) {
        // Stored first so that needToUpdateFragment can later compare new end dates with it.
        this.endStudyDate = endStudyDate;
        Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        this.statusConfig = currentStudy.getStatusConfig();
        int currentDay = getCurrentDay(currentStudy, statusConfig);
        int totalDays = getTotalDays(endStudyDate, currentStudy, statusConfig);
        applyDisplayDays(currentDay, totalDays);
    }

    private int getCurrentDay(Study study, StatusConfig statusConfig) {
        int currentDay = 0;
        // A status config and a baseline date are both needed; without either, the day stays 0.
        if (statusConfig != null && study.getBaselineDate() != null) {
            DateTime currentDateTime = DateUtils.getCurrentDeviceDateTime();
            // The device time is converted to the server time zone before the calendar date is
            // taken, so the day changes at the server's midnight rather than the device's.
            LocalDate currentDate = currentDateTime.withZone(DateUtils.getServerTimeZone()).toLocalDate();
            Days days = Days.daysBetween(study.getBaselineDate(), currentDate);
            // Day numbering is 1-based: a baseline of today gives 0 + 1 = 1, and a baseline nine
            // days ago gives 10. A baseline in the future gives 0 or a negative day.
            currentDay = days.getDays() + 1;
        }
        return currentDay;
    }

    private int getTotalDays(DateTime endStudyDate, Study study, StatusConfig statusConfig) {
        int totalDays = 0;
        if (statusConfig != null && study.getBaselineDate() != null) {
            // Only the date part of the end date counts. With the end 29 days after the baseline,
            // totalDays is 30, so both the baseline day and the end day are included.
            Days days = Days.daysBetween(study.getBaselineDate(), endStudyDate.toLocalDate());
            totalDays = days.getDays() + 1;
        }
        return totalDays;
    }

    private void applyDisplayDays(int currentDay, int totalDays) {
        // Skips all view work if the fragment is detached by the time the async result arrives.
        if (getActivity() != null) {
            updateFontSizes(currentDay);
            isStudyHasEndDate = CentrosHealth.getEventChangeManager().getState().getCurrentStudy().isStudyHasEndDate();
            // A study without an end date always shows the counter. With an end date, the counter
            // stays through the last day (currentDay == totalDays), and the completion message
            // replaces it from the following day on.
            if (!isStudyHasEndDate || currentDay <= totalDays) {
                displayDaysViews(currentDay, totalDays);
            } else {
                hideDaysViews(totalDays);
            }
        }
    }

    private void updateFontSizes(int currentDay) {
        // Day numbers with four or more digits switch to a smaller number (width divided by 4) and
        // a relatively larger title (divisor 5). Only this method sets these values, so they stay
        // in effect for the rest of the process.
        if (currentDay < -999 || currentDay > 999) {
            fontSizePart = 4;
            titleFontSize = 5;
        }
    }

    private void displayDaysViews(int currentDay, int totalDays) {
        containerFrameLayout.setVisibility(View.VISIBLE);
        completionMsgTextView.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Font size in sp derived from the screen width. For example, a 1080 px screen with
            // scaledDensity 3 and part 3 gives 1080 / 9 = 120 sp for the day number and 120 / 6 =
            // 20 sp for the title and total line.
            float fontSize = metrics.widthPixels / (fontSizePart * metrics.scaledDensity);
            currentDayTextView.setTextSize(fontSize);
            progressTitleTextView.setTextSize(fontSize / titleFontSize);
            totalDaysTextView.setTextSize(fontSize / titleFontSize);
        }

        // NumberFormat uses the default locale, so digit grouping follows the device settings.
        currentDayTextView.setText(NumberFormat.getInstance().format(currentDay));

        // The total line is hidden when there is no config, when the config asks to hide it, or
        // when the study has no end date.
        if (statusConfig == null || statusConfig.shouldHideStudyProgressTotalDays()) {
            totalDaysTextView.setVisibility(View.GONE);
        } else {
            if (!CentrosHealth.getEventChangeManager().getState().getCurrentStudy().isStudyHasEndDate()) {
                // no need to display study progress as we do not have end date
                totalDaysTextView.setVisibility(View.GONE);
            } else {
                totalDaysTextView.setText(getString(R.string.status_progress_of, NumberFormat.getInstance().format(totalDays)));
                totalDaysTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideDaysViews(int totalDays) {
        containerFrameLayout.setVisibility(View.GONE);
        completionMsgTextView.setVisibility(View.VISIBLE);
        // The completion message receives the total day count as its format argument.
        completionMsgTextView.setText(getString(R.string.study_complete, totalDays));
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Acts only on a visible fragment; here the end date is read synchronously, unlike the Rx
        // path that onResume uses.
        if (isVisible()) {
            DateTime endStudyDate = ApiManager.getInstance().getVisitManager().getEndStudyDate();
            if (needToUpdateFragment(endStudyDate)) {
                calculateDays(endStudyDate);
            }
        }
    }

    private boolean needToUpdateFragment(DateTime endStudyDate) {
        // True when the end date differs from the stored one, or when the current study's end-date
        // flag no longer matches the one from the last applyDisplayDays.
        return !endStudyDate.isEqual(this.endStudyDate) || isStudyHasEndDate != CentrosHealth.getEventChangeManager().getState().getCurrentStudy().isStudyHasEndDate();
    }

    @Override
    public String getAnalyticsCategory() {
        return "Status";
    }
}
