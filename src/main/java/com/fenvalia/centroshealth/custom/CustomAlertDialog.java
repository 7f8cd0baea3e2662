package com.fenvalia.centroshealth.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the app's alert dialogs and returns the dialog shown. A button without a listener just
 * closes the dialog.
 */
public class CustomAlertDialog {

    public static AlertDialog show(Context context, String message, String positiveText) {
        return show(context, null, message, positiveText, null, null, null);
    }

    public static AlertDialog show(Context context, String message, String positiveText,
                                   DialogInterface.OnClickListener positiveListener) {
        return show(context, null, message, positiveText, positiveListener, null, null);
    }

    public static AlertDialog show(Context context, String title, String message, String positiveText) {
        return show(context, title, message, positiveText, null, null, null);
    }

    public static AlertDialog show(Context context, String title, String message, String positiveText,
                                   DialogInterface.OnClickListener positiveListener) {
        return show(context, title, message, positiveText, positiveListener, null, null);
    }

    /**
     * The negative button is added only when it has a text.
     */
    public static AlertDialog show(Context context, String title, String message, String positiveText,
                                   DialogInterface.OnClickListener positiveListener, String negativeText,
                                   DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.show();
    }

    /**
     * A single-choice list of the items, the first one checked; the listeners read the choice from
     * the dialog's list view (getCheckedItemPosition).
     */
    public static AlertDialog show(Context context, String title, String positiveText,
                                   DialogInterface.OnClickListener positiveListener, String negativeText,
                                   DialogInterface.OnClickListener negativeListener, CharSequence[] items) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, 0, null)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
