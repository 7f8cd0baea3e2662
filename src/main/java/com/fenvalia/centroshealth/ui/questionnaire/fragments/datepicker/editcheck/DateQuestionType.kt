/*
 * Tells which parts of a date question are shown, and so how edit checks round the times they
 * compare.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

internal enum class DateQuestionType {
    DATETIME,
    DATE,
    TIME
}
