/*
 * Turns an HTML string into styled text for display. convertTextFromHTML parses the string with
 * the platform Html parser. It then replaces every BulletSpan with an ImprovedBulletSpan sized
 * from dimension resources. It can optionally collapse doubled line breaks, and it always trims
 * trailing whitespace. The two private helpers carry out those last two steps on the builder and
 * on its result.
 */
package com.fenvalia.centroshealth.utils

import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import com.fenvalia.centroshealth.ui.questionnaire.fragments.HtmlListTagHandler
import com.fenvalia.centroshealth.ui.questionnaire.fragments.ImprovedBulletSpan
import com.fenvalia.earlylook.R

/**
 * Utils for Html
 */
fun String.convertTextFromHTML(resources: Resources, removeDirtyFormatting: Boolean = false): CharSequence = when {
    // API 24 and above use legacy mode; older versions pass HtmlListTagHandler to handle list tags
    // and supply no image getter.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else -> Html.fromHtml(this, null, HtmlListTagHandler())
}.let { SpannableStringBuilder(it) }
    .also { builder ->
        val spans = builder.getSpans(0, builder.length, BulletSpan::class.java)
        // Each bullet's start and end are read before the span is removed, so the replacement
        // covers exactly the same text.
        spans.forEach { span ->
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            builder.removeSpan(span)
            builder.setSpan(
                ImprovedBulletSpan(
                    resources.getDimensionPixelSize(R.dimen.html_list_bullet_radius),
                    resources.getDimensionPixelSize(R.dimen.html_list_gap_width)
                ),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Line breaks are collapsed only when the caller asks for it and the text contained at
        // least one bullet.
        if (removeDirtyFormatting && spans.isNotEmpty()) {
            builder.removeDoubleEmptyLines()
        }
    }.trimTrailingWhitespace()

// Collapses a line break directly followed by another one.
private fun SpannableStringBuilder.removeDoubleEmptyLines() = apply {
    // Worked case: in "a\n\nb" the break at index 1 is followed by another at index 2, so index 1
    // is deleted and "a\nb" remains.
    val length = length - 2
    var fromIndex = 1
    while (fromIndex < length) {
        val newLineIndex = indexOf("\n", startIndex = fromIndex)
        if (newLineIndex <= 0) break
        fromIndex = newLineIndex.inc()
        if (fromIndex >= this.length || get(fromIndex) != '\n') break
        delete(newLineIndex, fromIndex)
    }
}

// Removes trailing whitespace, including line breaks.
private fun CharSequence?.trimTrailingWhitespace(): CharSequence {
    if (this == null) return ""

    // Example: for "ab \n", i walks back and stops at 1 ('b'); the increment makes 2 the exclusive
    // end, giving "ab". All-whitespace input ends at 0 and yields empty text.
    var i = this.length - 1
    while (i >= 0 && this[i].isWhitespace()) {
        i--
    }
    i++

    return this.subSequence(0, i)
}
