package com.fenvalia.centroshealth.ui.status;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class StudyRange {

    private int days;
    private String TAG = StudyRange.class.getSimpleName();

    /**
     * Number of days back from now that the adherence range covers.
     */
    StudyRange(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    /**
     * Set on each getAdherence call and read inside the mapping lambda.
     */
    private long studyStartTime;

    /**
     * Determine the adherence value: the share of past tasks within the range that were not missed.
     *
     * @return Single sequence of type Float which contains the adherence value.
     */
    protected Single<Float> getAdherence() {
        // the midnight time of the study baseline is used as the study start time
        studyStartTime = DateUtils.getDateTimeMidnightServerTimeZoneFromLocalDate(CentrosHealth.getEventChangeManager().getState().getCurrentStudy().getBaselineDate()).getMillis();
        // the range start time is limited by number of days before today
        Calendar calendar = Calendar.getInstance();
        // Range start uses the device's default time zone, while the study start uses the server
        // zone.
        calendar.add(Calendar.DAY_OF_MONTH, -getDays());
        // The range never starts before the study, so a very long range equals the full study.
        final long rangeStartTime = Math.max(studyStartTime, calendar.getTimeInMillis());

        // count missed tasks within the range up to now
        return ApiManager.getInstance().getEventManager().getEventTaskListFromDBAsync(0L, DateUtils.getCurrentMillis())
                .observeOn(Schedulers.io())
                .map(eventTaskList -> {
                    int numberOfTasks = 0;
                    int numberOfMissed = 0;
                    for (EventTask eventTask : eventTaskList) {
                        // Such a task is only logged. It still counts if it falls inside the
                        // range.
                        if (eventTask.getStartDateTimeInMSeconds() < studyStartTime) {
                            Log.wtf(TAG, "study " + eventTask.getId() + " starts before the start of the study?! " + eventTask.getStartDateTimeInMSeconds() + " < " + studyStartTime);
                            // this should never happen
                        }
                        if (eventTask.getStartDateTimeInMSeconds() < rangeStartTime) {
                            continue;
                        }
                        if (eventTask.isUpComing()) {
                            // ignore upcoming tasks
                            continue;
                        }
                        ++numberOfTasks;
                        // A task counts as missed only if it is incomplete and has no
                        // questionnaire instance at all.
                        if (!eventTask.isComplete() && ApiManager.getInstance().getQuestionnaireManager().getQuestionnaireInstance(eventTask.getQuestionnaireInstanceId()) == null) {
                            ++numberOfMissed;
                        }
                    }
                    // With 10 tasks and 2 missed, adherence is 1 - 2/10 = 0.8. With no tasks the
                    // divisor becomes 1, giving 1.0.
                    float adherence = 1.0f - (float) numberOfMissed / (numberOfTasks == 0 ? 1 : numberOfTasks);
                    return adherence;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
