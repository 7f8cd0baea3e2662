package com.fenvalia.centroshealth.lsu;

/**
 * Enum that holds all the events for the Study Update State machine.
 *
 */
public enum LsuEvent {
    /**
     * These are keys in each state's transition map. An unmapped event gives null from next().
     */
    CHECK_VERSION, CHECK_VERSION_FAILED, WAIT_PERMISSION, PERMISSION_ACQUIRED, DRAIN_OFFLINE_QUEUE_FAILED,
    DRAIN_OFFLINE_QUEUE_FAILED_OFFLINE, RECALCULATE, RECALCULATE_FAILED, RECALCULATE_SUCCESSFUL,
    DOWNLOAD_STUDY_DATA, DOWNLOAD_STUDY_DATA_FAILED, DOWNLOAD_STUDY_DATA_SUCCESSFUL, STUDY_UP_TO_DATE
}
