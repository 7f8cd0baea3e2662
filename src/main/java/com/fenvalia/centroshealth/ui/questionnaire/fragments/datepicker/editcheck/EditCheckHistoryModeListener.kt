/*
 * Lets a history-mode screen be asked whether its edit checks pass, with true meaning they do.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

interface EditCheckHistoryModeListener {

    fun validate(): Boolean
}
