/*
 * Wraps a timed task search failure, and its message carries the cause's message behind a fixed
 * prefix.
 */
package com.fenvalia.centroshealth.timedassessment

class TimedTaskSearchException(private val throwable: Throwable) : Exception() {

    override val message: String
        get() = "Error during timed task search: ${throwable.message}"
}
