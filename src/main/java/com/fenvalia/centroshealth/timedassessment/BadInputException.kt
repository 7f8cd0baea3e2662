package com.fenvalia.centroshealth.timedassessment

/**
 * Timed task data that cannot be used; the message tells which value was wrong.
 */
class BadInputException : Exception() {

    private var inputMessage: String? = null

    fun setMessage(message: String) {
        inputMessage = message
    }

    override val message: String?
        get() = inputMessage
}
