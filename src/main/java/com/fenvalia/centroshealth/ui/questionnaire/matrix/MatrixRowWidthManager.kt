/*
 * Keeps a running row width that grows with += and writes the current width into the layout params
 * of any views passed in. It reassigns layoutParams so that each view picks up the new width.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix

import android.view.View

class MatrixRowWidthManager(private var rowWidth: Int) {
    operator fun plusAssign(amountToAdd: Int) {
        rowWidth += amountToAdd
    }

    fun updateRowWidth(vararg items: View) {
        items.forEach {
            val layoutParams = it.layoutParams
            layoutParams.width = rowWidth
            it.layoutParams = layoutParams
        }
    }
}
