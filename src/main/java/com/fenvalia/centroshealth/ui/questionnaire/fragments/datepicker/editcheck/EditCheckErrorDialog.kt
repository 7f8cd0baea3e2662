/*
 * Shows one message in a plain alert with an OK button that closes it. The message travels in the
 * fragment's arguments bundle under "message", so the dialog should be built through newInstance.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.fenvalia.earlylook.R

class EditCheckErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading it from the arguments keeps the message when the fragment is recreated. Without
        // arguments the dialog shows no text.
        val message = arguments?.getString("message")
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)

        builder.setPositiveButton(R.string.ok) { _, _ -> dismiss() }

        return builder.create()
    }

    companion object {
        /**
         * This is the only place the "message" key is written, so it must match the key read in
         * onCreateDialog.
         */
        fun newInstance(message: String): EditCheckErrorDialog {
            val fragment = EditCheckErrorDialog()
            val bundle = Bundle()
            bundle.putString("message", message)
            fragment.arguments = bundle
            return fragment
        }
    }
}
