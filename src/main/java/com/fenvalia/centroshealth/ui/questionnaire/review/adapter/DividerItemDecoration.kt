package com.fenvalia.centroshealth.ui.questionnaire.review.adapter

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvalia.earlylook.R

/**
 * Draws the horizontal table lines: one above and one below every row with cells, in the colour
 * and thickness of the cell dividers ReviewViewHolder adds. Blank spacer rows have no width, so
 * no line shows for them.
 */
class DividerItemDecoration(resources: Resources) : RecyclerView.ItemDecoration() {

    private val height = resources.getDimensionPixelSize(R.dimen.divider)
    private val paint = Paint().apply { color = Color.BLACK }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val top = if (parent.getChildAdapterPosition(view) == 0) height else 0
        outRect.set(0, top, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val left = child.left.toFloat()
            val right = child.right.toFloat()
            c.drawRect(left, (child.top - height).toFloat(), right, child.top.toFloat(), paint)
            c.drawRect(left, child.bottom.toFloat(), right, (child.bottom + height).toFloat(), paint)
        }
    }
}
