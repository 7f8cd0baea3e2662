/*
 * Holds a fixed heading row of the review table, tied to a question. Its formatted data is simply
 * the supplied header text, and unlike the answer items it does no question type check.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question

class HeaderItem(override val question: Question,
                 private val headerText: String): TableItem {

    override fun getFormattedData(): String = headerText

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false

        if (question != other.question) return false
        if (headerText != other.headerText) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes both fields with the 31 multiplier so that items which equals treats as equal, by
        // question and text, get the same hash.
        var result = question.hashCode()
        result = 31 * result + headerText.hashCode()
        return result
    }

    override fun toString(): String {
        return "HeaderItem(question=$question, headerText=$headerText)"
    }
}
