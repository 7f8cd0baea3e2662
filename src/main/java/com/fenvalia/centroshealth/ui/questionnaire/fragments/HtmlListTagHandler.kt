package com.fenvalia.centroshealth.ui.questionnaire.fragments

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.BulletSpan
import org.xml.sax.XMLReader
import java.util.Locale

/**
 * Html.fromHtml before API 24 ignores list tags. This puts each <li> on its own line, with a
 * BulletSpan inside <ul> and "1. ", "2. "... inside <ol>.
 */
class HtmlListTagHandler : Html.TagHandler {

    // One entry per open list: 0 for <ul>, the next item number for <ol>.
    private val lists = mutableListOf<Int>()
    // Start offsets of the open <li> items.
    private val itemStarts = mutableListOf<Int>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag.lowercase(Locale.ROOT)) {
            "ul" -> if (opening) lists.add(0) else lists.removeLastOrNull()
            "ol" -> if (opening) lists.add(1) else lists.removeLastOrNull()
            "li" -> if (opening) {
                startLine(output)
                val number = lists.lastOrNull() ?: 0
                if (number > 0) {
                    output.append("$number. ")
                    lists[lists.size - 1] = number + 1
                }
                itemStarts.add(output.length)
            } else {
                val start = itemStarts.removeLastOrNull() ?: return
                if ((lists.lastOrNull() ?: 0) == 0 && start < output.length) {
                    output.setSpan(BulletSpan(), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                startLine(output)
            }
        }
    }

    private fun startLine(output: Editable) {
        if (output.isNotEmpty() && output[output.length - 1] != '\n') {
            output.append('\n')
        }
    }
}
