/*
 * Builds task detail text and decides which screen a tapped event task opens. getTarget chooses
 * between two decision trees: the history tree, which can lead to details, a questionnaire, a
 * read-only view or an edit screen, and the regular tree, which leads to the timeline, details or
 * a questionnaire. Both trees look first at whether the task skips its mobile details screen.
 */
package com.fenvalia.centroshealth.utils;

import android.text.TextUtils;

import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.enums.EventStatusEnum;

import org.joda.time.LocalDateTime;

public class TaskUtils {

    /**
     * Joins the calendar-day event description and the task notes with a newline only when both
     * are present; "Fasting" and "Bring ID" give "Fasting\nBring ID", and with neither the result
     * is the empty string.
     */
    public static String getVisitDetailsText(VisitTask visitTask) {
        String calenderDayNote = visitTask.getCalenderDayEvent() != null ? visitTask.getCalenderDayEvent().getDescription() : null;
        String notes = visitTask.getNotes();

        StringBuilder details = new StringBuilder();
        if (!TextUtils.isEmpty(calenderDayNote)) {
            details.append(calenderDayNote);
        }
        if (!TextUtils.isEmpty(notes)) {
            if (details.length() > 0) {
                details.append("\n");
            }
            details.append(notes);
        }

        return details.toString();
    }




    public static EventNavigationTarget getTarget(EventTask task, boolean isHistoryManager) {
        return isHistoryManager ? getTargetForHistory(task) : getTargetNotForHistory(task);
    }

    private static EventNavigationTarget getTargetForHistory(EventTask task) {
        // HISTORY remains when the task skips details but has no questionnaire, or is incomplete
        // and cannot be completed.
        EventNavigationTarget nextActivity = EventNavigationTarget.HISTORY;
        if (task.isSkipMobileTaskDetailsScreen()) {
            if (!TextUtils.isEmpty(task.getQuestionnaireId())) {
                if (task.isComplete()) {
                    // A completed questionnaire opens read-only unless editing is allowed and one
                    // of the time windows below holds.
                    nextActivity = EventNavigationTarget.VIEW;
                    if (task.isAllowEdits()) {
                        LocalDateTime now = LocalDateTime.now();
                        // Early completion needs the flag plus an expiration still in the future.
                        boolean canBeEarlyCompleted = task.isAllowEarlyCompletion() && task.getLocalExpirationDateTime() != null && task.getLocalExpirationDateTime().isAfter(now);
                        // The late window is open when the task has started and has either no
                        // expiration or one still ahead; a task that started yesterday and expires
                        // tomorrow passes, giving EDIT.
                        boolean canBeLateCompleted = task.getLocalStartDateTime().isBefore(now) && (task.getLocalExpirationDateTime() == null || task.getLocalExpirationDateTime().isAfter(now));
                        // isAllowLateCompletion alone is enough to allow editing, even after
                        // expiration.
                        if (canBeEarlyCompleted || canBeLateCompleted || task.isAllowLateCompletion()) {
                            nextActivity = EventNavigationTarget.EDIT;
                        }
                    }
                } else if (task.canComplete()) {
                    nextActivity = EventNavigationTarget.QUESTIONNAIRE;
                }
            }
        } else {
            // Tasks that do not skip the details screen open details from history regardless of
            // status.
            nextActivity = EventNavigationTarget.DETAILS;
        }

        return nextActivity;
    }

    private static EventNavigationTarget getTargetNotForHistory(EventTask task) {
        EventNavigationTarget nextActivity;
        if (task.isSkipMobileTaskDetailsScreen()) {
            // When details are skipped, the questionnaire opens only if one is set and the task
            // can be completed; otherwise the timeline is shown.
            nextActivity = TextUtils.isEmpty(task.getQuestionnaireId()) || !task.canComplete() ?
                    EventNavigationTarget.TIMELINE : EventNavigationTarget.QUESTIONNAIRE;
        } else {
            EventStatusEnum taskStatus = task.getCompletionStatus();
            // && binds tighter than ||, so the timeline is chosen for a completed task, a missed
            // task without late completion, or an upcoming task not shown before its start; any
            // other case opens details, such as a missed task that allows late completion.
            nextActivity = taskStatus == EventStatusEnum.COMPLETED ||
                    !task.isAllowLateCompletion() && taskStatus == EventStatusEnum.MISSED ||
                    !task.isShowBeforeStartTime() && taskStatus == EventStatusEnum.UPCOMING ?
                    EventNavigationTarget.TIMELINE : EventNavigationTarget.DETAILS;
        }
        return nextActivity;
    }

    /**
     * Screens a task tap can lead to; getTarget returns one of these.
     */
    public enum EventNavigationTarget {
        TIMELINE, DETAILS, QUESTIONNAIRE, VIEW, EDIT, HISTORY
    }
}
