/*
 * Renders one table row as a strip of text cells. Each cell is wrapped in dividers and filled with
 * the row type's background color. bindData clears the recycled layout before adding new views,
 * and getLabelText chooses each cell's text from the kind of item.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvalia.centroshealth.ui.questionnaire.MarkdownParser
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRow
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.MultipleChoiceItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.TableItem
import com.fenvalia.earlylook.R

class ReviewViewHolder(private val view: LinearLayout) : RecyclerView.ViewHolder(view) {

    private val markdownParser = MarkdownParser()

    fun bindData(tableItems: ReviewTableRow, color: Int) {
        // Holders are reused, so the old cells must be removed or they would stack with the new
        // ones.
        view.removeAllViews()
        showItems(tableItems, color)
    }

    private fun showItems(tableItems: ReviewTableRow, color: Int) {
        // Each item adds a divider, a label and another divider, so neighbouring cells are split
        // by two dividers and a row of n items holds 3n views.
        for (item in tableItems.rowItems) {
            generateDividers()
            generateLabels(color, item)
            generateDividers()
        }
    }

    private fun generateLabels(color: Int, item: TableItem) {
        val text = getLabelText(item)

        val container = view.findViewById<LinearLayout>(R.id.contentItem)
        val inflater = LayoutInflater.from(view.context)
        // The container only supplies layout params for inflation; the label is added to the
        // holder's own layout.
        val label = inflater.inflate(R.layout.review_text_item, container, false) as TextView

        label.text = text
        label.setBackgroundColor(ContextCompat.getColor(itemView.context, color))
        view.addView(label)
    }

    private fun getLabelText(item: TableItem): CharSequence {
        return when {
            // This is checked first, so a none-of-the-above answer shows the fixed string instead
            // of the parsed choice text.
            isMultipleChoiceNonOfTheAboveAnswered(item) -> view.context.getString(R.string.None_of_the_above)
            item is MultipleChoiceItem -> markdownParser.parse(item.getFormattedData())
            else -> item.getFormattedData()
        }
    }

    private fun isMultipleChoiceNonOfTheAboveAnswered(item: TableItem): Boolean {
        if (item is MultipleChoiceItem) {
            val question = item.question
            val multiplechoiceProperties = question.multiplechoiceProperties
            return multiplechoiceProperties != null && multiplechoiceProperties.isNoneOfAboveAnswered
        }
        return false
    }

    private fun generateDividers() {
        // Width comes from the divider dimension and height matches the row, giving a thin black
        // bar.
        val lp = LinearLayout.LayoutParams(
                itemView.context.resources.getDimensionPixelSize(R.dimen.divider),
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        val divider = View(view.context).apply {
            setBackgroundColor(ContextCompat.getColor(itemView.context, android.R.color.black))
        }
        view.addView(divider, lp)
    }
}
