/*
 * Base screen fragment that owns three pieces of lifecycle state: a CompositeDisposable created in
 * onCreate and disposed in onDestroy, one dialog slot shared by loading, status and error views,
 * and an optional PauseResumeHook. onPause hides the dialog but keeps the reference, and onResume
 * shows that same dialog again. Only showLoadingView(false, ...) or dismissing an error dialog
 * empties the slot. Titles, the analytics category and timed completion notices are also handled
 * here.
 */
package com.fenvalia.centroshealth.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.custom.CustomProgressDialog;
import com.fenvalia.earlylook.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFragment extends Fragment {
    private static final Logger logger = LoggerFactory.getLogger(BaseFragment.class);

    private String title;
    /**
     * Null until onCreate runs, so addDisposable must not be called before then.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * While this slot is non-null, new loading or error requests are ignored instead of stacking a
     * second dialog.
     */
    private CustomProgressDialog progressDialog;
    private AlertDialog okAlertDialog;
    private InputMethodManager inputMethodManager;
    /**
     * Called with this fragment on every pause and resume until it is replaced or cleared by
     * clearAndCallHook.
     */
    private PauseResumeHook hook;

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        logger.info("Screen created " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels every subscription added through addDisposable, so their callbacks no
        // longer reach a destroyed screen.
        compositeDisposable.dispose();
        if (okAlertDialog != null && okAlertDialog.isShowing()) {
            okAlertDialog.dismiss();
        }
        logger.info("Screen destroyed " + getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog without clearing the field, so onResume can show the same dialog
        // again when the screen returns.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (hook != null) {
            hook.onPause(this);
        }
        logger.info("Screen paused " + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A subclass that does not override getAnalyticsCategory reports "Undefined".
        Analytics.updateScreen(getAnalyticsCategory());
        if (hook != null) {
            hook.onResume(this);
        }

        // Re-shows a dialog that onPause hid; a slot that was cleared to null stays empty.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        logger.info("Screen resumed " + getClass().getSimpleName());
    }

    public void setHook(PauseResumeHook hook) {
        this.hook = hook;
    }

    /**
     * Sends a final onPause to the hook and then detaches it, so later lifecycle events no longer
     * reach it.
     */
    public void clearAndCallHook() {
        if (hook != null) {
            hook.onPause(this);
            hook = null;
        }
    }

    public void showLoadingView(boolean isShow) {
        showLoadingView(isShow, false);
    }

    /**
     * Acts only on a change of state. Asking to show while a dialog exists, or to hide while none
     * exists, does nothing, so a second show keeps the first dialog unchanged.
     */
    public void showLoadingView(boolean isShow, boolean includeMessage) {
        if (isShow && progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity(), false, includeMessage);
            progressDialog.show();
            hideSoftInput();
        } else if (progressDialog != null && !isShow) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Follows the same show and hide rules as the boolean overload, but builds the dialog with the
     * given message and does not hide the keyboard.
     */
    public void showLoadingView(boolean isShow, String progressMessage) {
        if (isShow && progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity(), progressMessage, false);
            progressDialog.show();
        } else if (progressDialog != null && !isShow) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Creates a dialog with no message when the slot is empty, then replaces its text. Repeated
     * calls reuse that one dialog.
     */
    public void showUpdateStatus(String message) {
        if (progressDialog == null) {
            showLoadingView(true, (String) null);
        }

        progressDialog.updateProgressMessage(message);

    }

    /**
     * Looks up the InputMethodManager once and caches it. The keyboard is hidden only when some
     * view in the activity has focus.
     */
    protected void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    public void showErrorDialog(String errorMessage) {
        // Skipped when any dialog already occupies the slot or the fragment is not resumed. The
        // dismiss listener below frees the slot, so a later error or loading view can appear.
        if (progressDialog == null && isResumed()) {
            progressDialog = new CustomProgressDialog(getActivity(), errorMessage, true);
            hideSoftInput();
            progressDialog.show(3000);
            progressDialog.setCancelable(true);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });

        }
    }

    public void showOkDialog(String message) {
        // The reference is kept so onDestroy can dismiss the alert if it is still showing. A new
        // call replaces the reference without dismissing the earlier alert.
        okAlertDialog = CustomAlertDialog.show(getActivity(), message, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sets title
     *
     * @param title String title
     */
    public void setTitle(String title) {
        // A null or empty title keeps the previous value and leaves the action bar untouched.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        // Update title only if current activity is base activity
        if (!TextUtils.isEmpty(title) && getActivity() instanceof BaseLoadingActivity) {
            ActionBar actionbar = ((BaseLoadingActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setTitle(this.title);
            }
        }
    }

    /**
     * Sets title from a string resource
     */
    public void setTitle(int titleMessage) {
        if (getActivity() == null) {
            return;
        }
        // Ids of zero or below are ignored.
        if (titleMessage > 0) {
            setTitle(getResources().getString(titleMessage));
        }

    }

    /**
     * Hook for subclasses to refresh the screen; does nothing by default.
     */
    public void onUpdate() {

    }

    /**
     * True only while a dialog exists and is visible, so a dialog hidden by onPause reports false.
     */
    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public String getAnalyticsCategory() {
        return "Undefined";
    }

    /**
     * Shows the message and hides the view again after 5000 ms. A null view means nothing happens.
     */
    public void showTaskCompletedAlert(final TextView completedInfo, String message) {
        if (completedInfo != null) {
            completedInfo.setText(message);
            completedInfo.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    completedInfo.setVisibility(View.GONE);
                }
            }, 5000l);
        }
    }

}
