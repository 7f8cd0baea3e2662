/*
 * Shows a logout confirmation dialog and reports the OK tap back to the fragment that opened it.
 * newInstance records the caller as the target fragment, and onCreate casts that target to
 * OnLogoutClick. The positive button calls that callback and then dismisses; Cancel only
 * dismisses.
 */
package com.fenvalia.centroshealth.auth.password.verify;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenvalia.earlylook.R;

public final class LogoutDialogFragment extends DialogFragment {

    public static LogoutDialogFragment newInstance(@NonNull Fragment fragment) {
        Bundle args = new Bundle();
        LogoutDialogFragment dialog = new LogoutDialogFragment();
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, 0);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The target is read again whenever the dialog is recreated, so the calling fragment
            // must still implement OnLogoutClick at that point; a null target passes the cast and
            // leaves callback null.
            callback = (OnLogoutClick) getTargetFragment();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Calling Fragment must implement OnLogoutClick");
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.logout_alert_title));
        builder.setPositiveButton(getString(R.string.ok), (DialogInterface di, int i) -> {
            // The callback runs before the dismiss, so the logout request starts while the dialog
            // is still showing.
            callback.onPositiveBtnClick();
            di.dismiss();
        });
        builder.setNegativeButton(getString(R.string.cancel), (di, i) -> di.dismiss());
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Set in onCreate, before onCreateDialog can run, so the button handlers can use it.
     */
    private OnLogoutClick callback;

    public interface OnLogoutClick {
        void onPositiveBtnClick();
    }
}
