/*
 * Data-binding adapter for the setHtmlText attribute: renders the string through
 * convertTextFromHTML, and a null string clears the text.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.util

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.fenvalia.centroshealth.utils.convertTextFromHTML

@BindingAdapter("setHtmlText")
fun TextView.setConvertTextFromHTML(text: String?) {
    this.text = text?.convertTextFromHTML(resources)
}
