/*
 * Pairs an integer limit, defaulting to zero, with an optional DateTime.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model

import org.joda.time.DateTime

data class ReviewTableRange(val limit: Int = 0, val dataRange: DateTime?)
