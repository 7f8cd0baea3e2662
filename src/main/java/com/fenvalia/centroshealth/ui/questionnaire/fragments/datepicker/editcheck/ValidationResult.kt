/*
 * Outcome of a validation: a validity flag plus lists of warning and error messages.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

data class ValidationResult(val valid: Boolean, val warnings: List<String>, val errors: List<String>)
