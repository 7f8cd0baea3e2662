/*
 * Attaches listeners to views: an IME done handler, a PIN watcher on PasswordView, and a click
 * listener that drops repeated taps within one second.
 */
package com.fenvalia.centroshealth.auth.utils;

import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenvalia.centroshealth.auth.password.PasswordView;
import com.fenvalia.centroshealth.projectcore.binding.OnImeActionDoneListener;

public final class BindingAdapters {

    public static void setOnImeActionDoneListener(TextView view,
                                                  OnImeActionDoneListener onImeActionDoneListener) {
        view.setOnEditorActionListener((v, actionId, event) -> {
            // Only the done action is consumed; returning false for other actions lets the view
            // apply its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onImeActionDoneListener.onImeActionDone();
                return true;
            }
            return false;
        });
    }

    public static void setOnPinChangedListener(PasswordView passwordView, PasswordView.PasswordWatcher passwordWatcher) {
        passwordView.setPasswordWatcher(passwordWatcher);
    }

    public static void setOnSafeClickListener(View view, View.OnClickListener onClickListener) {
        view.setOnClickListener(new OnSafeClickListener(onClickListener));
    }

    private static class OnSafeClickListener implements View.OnClickListener {

        private View.OnClickListener onClickListener;
        /**
         * It starts at 0, so the first tap passes whenever the device has been up more than a
         * second.
         */
        private long lastTimeClicked;

        OnSafeClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View view) {
            // Example: a tap at 5000 ms runs and records 5000, a tap at 5800 is dropped, and one
            // at 6001 runs. Dropped taps do not move the window.
            if (SystemClock.elapsedRealtime() - lastTimeClicked > 1000) {
                onClickListener.onClick(view);
                lastTimeClicked = SystemClock.elapsedRealtime();
            }
        }
    }
}
