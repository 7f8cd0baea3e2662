package com.fenvalia.centroshealth.lsu;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.utils.CentrosError;

/**
 * In {@link LsuStateDrainOfflineQueue} state system will drain the offline queue.
 * If drained successfully (or there is no queue), it sends {@link LsuEvent#RECALCULATE} when recalculation is needed,
 * otherwise {@link LsuEvent#DOWNLOAD_STUDY_DATA}.
 * <p>
 * On a no-network error it sends {@link LsuEvent#DRAIN_OFFLINE_QUEUE_FAILED_OFFLINE} and notifies the
 * {@link LiveStudyUpdateManager#lsuCompletionNotifier} error handlers, on any other error it stores the error
 * and sends {@link LsuEvent#DRAIN_OFFLINE_QUEUE_FAILED}.
 *
 */
public class LsuStateDrainOfflineQueue extends LsuState {

    public LsuStateDrainOfflineQueue() {
        super("Drain offline queue");
    }

    @Override
    public void execute() {
        // A null queue is treated as already drained.
        if(CentrosHealth.getOfflineRequestQueue() != null) {
            CentrosHealth.getOfflineRequestQueue().flushQueueReactive().subscribe(
                    s -> {
                        onDrainOfflineQueueFinished();
                    },
                    error -> {
                        // The flush is expected to fail only with a CentrosError. Any other type
                        // fails this cast.
                        CentrosError centrosError = (CentrosError) error;
                        // stop LSU, show lsu error
                        if (centrosError.isType(CentrosError.ErrorType.API_NO_NETWORK)) {
                            // A no-network failure ends the LSU here, and notifyLsuError also
                            // resets the manager. Other errors are stored and left to the
                            // DRAIN_OFFLINE_QUEUE_FAILED transition.
                            manager.sendEvent(LsuEvent.DRAIN_OFFLINE_QUEUE_FAILED_OFFLINE);
                            manager.notifyLsuError(centrosError);
                        }
                        else {
                            manager.setLastError(centrosError);
                            manager.sendEvent(LsuEvent.DRAIN_OFFLINE_QUEUE_FAILED);
                        }
                    });
        } else {
            onDrainOfflineQueueFinished();
        }
    }

    private void onDrainOfflineQueueFinished() {
        // continue LSU flow
        if (manager.isRecalculationNeeded()) { // recalculate first if needed
            manager.sendEvent(LsuEvent.RECALCULATE);
        } else {
            manager.sendEvent(LsuEvent.DOWNLOAD_STUDY_DATA); // otherwise download study data
        }
    }
}
