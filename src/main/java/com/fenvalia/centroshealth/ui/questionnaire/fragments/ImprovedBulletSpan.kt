/*
 * Draws a filled circle in the leading margin of the first line of a span, using its own radius
 * and gap instead of the framework bullet's. The margin width is reserved on every line, but the
 * circle is only drawn where the span starts.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class ImprovedBulletSpan(
    private val bulletRadius: Int,
    private val gapWidth: Int,
    private val color: Int = 0,
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int {
        // The same width is reserved for first and wrapped lines. For example, radius 4 and gap 8
        // give 16 px.
        return 2 * bulletRadius + gapWidth
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?,
    ) {
        // A paragraph that wraps calls this once per line, so only the line holding the span's
        // start offset gets a bullet.
        if ((text as Spanned).getSpanStart(this) == start) {
            val style = p.style
            val oldColor = p.color
            p.style = Paint.Style.FILL
            // A colour of 0 means the bullet keeps whatever colour the text Paint already has.
            if (color != 0) p.color = color
            val yPosition = if (layout != null) {
                // The centre sits two radii above that line's baseline: baseline 100 with radius 4
                // gives y 92. Without a layout it falls back to the middle of the line box.
                layout.getLineBaseline(layout.getLineForOffset(start)).toFloat() - 2 * bulletRadius
            } else {
                (top.toFloat() + bottom.toFloat()) / 2.0f
            }
            // dir is -1 for right-to-left text, so the centre is placed one radius inward from x
            // on either side.
            c.drawCircle(
                (x + dir * bulletRadius).toFloat(),
                yPosition,
                bulletRadius.toFloat(),
                p
            )
            // The Paint is shared with text drawing, so its style and colour must be put back.
            p.style = style
            p.color = oldColor
        }
    }
}
