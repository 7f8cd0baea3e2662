/*
 * Holds what a review screen shows: header, footer and button text, visibility and creation flags,
 * and table rows grouped by referenced questionnaire.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model

import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties

data class ReviewData(
        var questionHeaderText: String = "",
        var tableSources: Map<ReviewProperties.ReferencedQuestionnaire, List<ReviewTableRow>> = LinkedHashMap(),
        var footerText: String? = null,
        var btnText: String? = "",
        val isFooterTextVisible: Boolean = false,
        val isTableVisible: Boolean = false,
        val isAllowCreation: Boolean = false
) {
    /**
     * True as soon as any referenced questionnaire has an entry, even if its row list is empty.
     */
    fun isContainsTableItems(): Boolean = tableSources.isNotEmpty()
}
