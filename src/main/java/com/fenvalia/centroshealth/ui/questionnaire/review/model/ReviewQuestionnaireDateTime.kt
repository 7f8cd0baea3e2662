/*
 * Pairs a completed questionnaire's first completion time with whether it came from history.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model

import org.joda.time.DateTime

data class ReviewQuestionnaireDateTime(val isFromHistory: Boolean, val initialCompletedDate: DateTime)
