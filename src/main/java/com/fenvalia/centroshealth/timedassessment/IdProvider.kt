/*
 * Abstraction for issuing ids to newly generated tasks.
 */
package com.fenvalia.centroshealth.timedassessment

interface IdProvider {
    fun provideNewId(): String
}
