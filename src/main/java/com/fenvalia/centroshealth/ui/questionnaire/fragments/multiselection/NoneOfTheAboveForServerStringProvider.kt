/*
 * Reads the server-side value for a none-of-the-above answer from app resources; it needs the
 * application context to be set.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.multiselection

import com.fenvalia.centroshealth.CentrosHealth
import com.fenvalia.earlylook.R

object NoneOfTheAboveForServerStringProvider {
    fun get() = CentrosHealth.getAppContext().getString(R.string.none_of_above_value_for_server)
}
