/*
 * One review-table row of cells, compared by the contents of its array.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model

import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.TableItem

class ReviewTableRow(val rowItems: Array<TableItem>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReviewTableRow

        // Plain array equality compares references, so contentEquals is needed; rows are equal
        // when their items match in order, judged by each TableItem's own equals.
        if (!rowItems.contentEquals(other.rowItems)) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode keeps hashing consistent with the content-based equals.
        return rowItems.contentHashCode()
    }

    override fun toString(): String {
        return "ReviewTableRow(rowItems=${rowItems.contentToString()})"
    }
}
