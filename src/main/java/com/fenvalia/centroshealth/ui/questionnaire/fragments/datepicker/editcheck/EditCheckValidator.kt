/*
 * Contract for a date edit check that turns a date and its data provider into a ValidationResult.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

import org.joda.time.DateTime

internal interface EditCheckValidator {
    fun validate(date: DateTime, dataProvider: EditCheckDataProvider): ValidationResult
}
