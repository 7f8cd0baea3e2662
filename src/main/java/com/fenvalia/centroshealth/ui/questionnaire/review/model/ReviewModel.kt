/*
 * Holds the display text and flags for a review screen, and works out whether its button shows.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model

class ReviewModel(val headerText: String, val footerText: String?,
                  val btnText: String?, val footerTextVisible: Boolean, val isTableVisible: Boolean,
                  private val isFromHistory: Boolean, private val isAllowCreation: Boolean) {
    /**
     * For example, isFromHistory=false with isAllowCreation=true gives true; any history review
     * gives false.
     */
    val isBtnVisible: Boolean
        get() = !isFromHistory && isAllowCreation
}
