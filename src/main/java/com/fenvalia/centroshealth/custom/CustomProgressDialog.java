package com.fenvalia.centroshealth.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvalia.earlylook.R;

/**
 * Modal loading dialog: a spinner with an optional message. An error dialog shows the message
 * without the spinner.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView messageView;

    public CustomProgressDialog(Context context, String message, boolean isError) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setVisibility(isError ? View.GONE : View.VISIBLE);
        content.addView(progressBar);

        messageView = new TextView(context);
        messageView.setPadding(isError ? 0 : padding, 0, 0, 0);
        content.addView(messageView);
        setContentView(content);

        updateProgressMessage(message);
    }

    /**
     * A loading dialog; with includeMessage it says R.string.loading.
     */
    public CustomProgressDialog(Context context, boolean isError, boolean includeMessage) {
        this(context, includeMessage ? context.getString(R.string.loading) : null, isError);
    }

    /**
     * An empty message hides the text.
     */
    public void updateProgressMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the dialog and dismisses it after the given time.
     */
    public void show(long durationMillis) {
        show();
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, durationMillis);
    }
}
