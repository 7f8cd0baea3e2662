/*
 * Defines the marker strings MarkdownParser recognizes and the style each one produces. getSpan
 * creates a new span object on every call, so each styled range gets its own span.
 */
package com.fenvalia.centroshealth.ui.questionnaire

import android.graphics.Typeface
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

enum class Rule(val string: String) {
    Bold("**") { override fun getSpan(): CharacterStyle = StyleSpan(Typeface.BOLD) },
    Italic("__") { override fun getSpan(): CharacterStyle = StyleSpan(Typeface.ITALIC) },
    Underline("++") { override fun getSpan(): CharacterStyle = UnderlineSpan() };

    abstract fun getSpan(): CharacterStyle
}
