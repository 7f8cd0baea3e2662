/*
 * Flattens a map of review tables into one list of rows for a RecyclerView and tags each row with
 * a type. The view holder paints that type's color resource as the row background. Callers pass
 * new data through the map overload of notifyDataSetChanged, which rebuilds the list and then
 * refreshes the whole view.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRow
import com.fenvalia.earlylook.R

class ReviewTableAdapter : RecyclerView.Adapter<ReviewViewHolder>() {

    private val items = ArrayList<Item>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val container = inflater.inflate(R.layout.review_item, parent, false) as LinearLayout
        return ReviewViewHolder(container)
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val item = items[position]
        holder.bindData(item.row, item.type.color)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The list must be rebuilt before the no-argument refresh, or bound positions would read old
     * items.
     */
    fun notifyDataSetChanged(reviewTableData: Map<ReviewProperties.ReferencedQuestionnaire, List<ReviewTableRow>>) {
        generateDataSet(reviewTableData)
        super.notifyDataSetChanged()
    }

    private fun generateDataSet(reviewTableData: Map<ReviewProperties.ReferencedQuestionnaire, List<ReviewTableRow>>) {
        items.clear()

        // Tables follow the map's iteration order. For example, tables of 3 and 2 rows give
        // HEADER, DATA_ODD, DATA_EVEN, BLANK, HEADER, DATA_ODD.
        for ((mapSetIdx, entry) in reviewTableData.values.withIndex()) {
            for ((rowIndex, row) in entry.withIndex()) {
                // The first row of each table is its header, so the data rows alternate starting
                // from index 1.
                val itemType: ItemType = if (rowIndex == 0) {
                    ItemType.HEADER
                } else {
                    if (rowIndex % 2 == 0) ItemType.DATA_EVEN else ItemType.DATA_ODD
                }

                items.add(Item(row, itemType))
            }

            // Blank spacer row between tables, but not after the last one
            if (mapSetIdx != reviewTableData.size - 1) {
                // An empty table still adds a spacer unless it is the last one.
                items.add(Item(ReviewTableRow(emptyArray()), ItemType.BLANK))
            }
        }
    }

    private data class Item(val row: ReviewTableRow, val type: ItemType)

    private enum class ItemType(val color: Int) {
        HEADER(R.color.list_item_header),
        DATA_ODD(R.color.list_item_question),
        DATA_EVEN(R.color.list_item_opposite_question),
        BLANK(R.color.white);
    }
}
