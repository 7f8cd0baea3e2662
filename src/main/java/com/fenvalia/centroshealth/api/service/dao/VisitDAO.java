/*
 * Contract for visit task storage: saving and updating visits, reading them by id, confirmation
 * state or time range, finding the last visit date, and keeping the calendar in step when visits
 * are added or removed.
 */
package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.model.VisitTask;

import java.util.List;

public interface VisitDAO {
    void deleteSyncedVisitsFromCalendar(List<VisitTask> visitTasks);

    VisitTask getVisitTaskById(String visitId);

    void saveVisitData(List<VisitTask> visits);

    List<VisitTask> getAllConfirmedVisits();

    void updateVisit(VisitTask visitTask);

    long getLastVisitDate();

    List<VisitTask> getVisitTaskListFromDB();

    /**
     * insertIntoVisitsTable chooses between inserting the visits and updating their stored rows;
     * the calendar is synced either way.
     */
    void insertAndSyncCalendar(List<VisitTask> newVisits, boolean insertIntoVisitsTable);

    List<VisitTask> getVisitTaskListFromDB(long fromTime, long toTime);

    /**
     * Takes only a lower time bound, unlike the two-bound overload above and
     * getConfirmedUnexpiredVisits.
     */
    List<VisitTask> getVisitTaskListFromDB(long fromTime);

    List<VisitTask> getConfirmedUnexpiredVisits(long fromTime, long toTime);
}
