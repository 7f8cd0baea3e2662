/*
 * Runs a runtime permission check through EasyPermissions for either an Activity or a Fragment
 * host. checkPermissions runs the granted runnable when every permission in the list is held.
 * Otherwise it asks with a rationale under request code 101, or, once it has asked before and some
 * permission is permanently denied, it shows a dialog that opens the app settings. The host must
 * forward its onRequestPermissionsResult here. A denial runs the denied runnable, and a full grant
 * makes EasyPermissions call checkPermissions again through the annotation, which then runs the
 * granted runnable.
 */
package com.fenvalia.centroshealth.utils.permissions_handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionsHandler implements EasyPermissions.PermissionCallbacks, PermissionsListener {

    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,};
    public static final String[] CALENDAR_PERMISSIONS = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
    private String[] permissionList;
    private int permissionMessageId;
    private Runnable permissionsGrantedRunnable;
    private Runnable permissionsDeniedRunnable;
    /**
     * Set after the first request is sent. It gates both the permanent-denial check and the
     * forwarding of results.
     */
    private boolean permissionAlreadyRequested;
    /**
     * Only one of activity and fragment is set, depending on the constructor used, and
     * checkPermissions picks the host by testing whether activity is non-null.
     */
    private Activity activity;
    private Fragment fragment;
    private Context context;
    private boolean showCancelButtonOnGoToSettingsAlert;
    private AlertDismissalListener alertDismissalListener;

    public interface AlertDismissalListener {
        void alertDismissed();
    }

    public PermissionsHandler(Activity activity, String[] permissionList, int permissionMessageId
            , Runnable permissionsGrantedRunnable, Runnable permissionsDeniedRunnable
            , boolean showCancelButtonOnGoToSettingsAlert, AlertDismissalListener alertDismissalListener) {
        this.activity = activity;
        context = activity;
        this.permissionList = permissionList;
        this.permissionMessageId = permissionMessageId;
        this.permissionsGrantedRunnable = permissionsGrantedRunnable;
        this.permissionsDeniedRunnable = permissionsDeniedRunnable;
        this.showCancelButtonOnGoToSettingsAlert = showCancelButtonOnGoToSettingsAlert;
        this.alertDismissalListener = alertDismissalListener;
    }

    public PermissionsHandler(Fragment fragment, String[] permissionList, int permissionMessageId
            , Runnable permissionsGrantedRunnable, Runnable permissionsDeniedRunnable
            , boolean showCancelButtonOnGoToSettingsAlert, AlertDismissalListener alertDismissalListener) {
        this.fragment = fragment;
        // The context is read only once, here, so the fragment must already be attached when the
        // handler is built.
        context = fragment.getContext();
        this.permissionList = permissionList;
        this.permissionMessageId = permissionMessageId;
        this.permissionsGrantedRunnable = permissionsGrantedRunnable;
        this.permissionsDeniedRunnable = permissionsDeniedRunnable;
        this.showCancelButtonOnGoToSettingsAlert = showCancelButtonOnGoToSettingsAlert;
        this.alertDismissalListener = alertDismissalListener;
    }

    /**
     * The request code in the annotation matches the one passed to both request builders below, so
     * the rerun after a full grant reaches this method.
     */
    @Override
    @AfterPermissionGranted(101)
    public void checkPermissions() {
        boolean isActivity = activity != null;
        if (EasyPermissions.hasPermissions(context, permissionList)) {
            // Have permissions, do the thing!
            permissionsGrantedRunnable.run();
        }
        // Do not have permissions, request them now
        else {
            // Permanent denial is only checked after this handler has asked once. Before any
            // request, Android reports a permission that was never asked for the same way as one
            // denied with "don't ask again".
            if (isPermissionsPermanentlyDenied(isActivity)) {
                // With the cancel option, pressing cancel notifies the dismissal listener. The
                // single-button variant offers only the settings route and never calls the
                // listener.
                if (showCancelButtonOnGoToSettingsAlert) {
                    CustomAlertDialog.show(context, null, context.getString(R.string.permissions_permanently_denied_message)
                            , context.getString(R.string.settings), (dialog, which) -> {
                                AppUtils.openAppDetails(context);
                                dialog.dismiss();
                            }
                            , context.getString(R.string.cancel), (dialog, which) -> {
                                dialog.dismiss();
                                if (alertDismissalListener != null)
                                    alertDismissalListener.alertDismissed();
                            });

                } else {
                    CustomAlertDialog.show(context, context.getString(R.string.permissions_permanently_denied_message)
                            , context.getString(R.string.settings), (dialog, which) -> {
                                AppUtils.openAppDetails(context);
                                dialog.dismiss();
                            });
                }
            } else {
                PermissionRequest permissionRequest;
                if (isActivity) {
                    PermissionRequest.Builder builder = new PermissionRequest.Builder(
                            activity, 101, permissionList);
                    builder.setRationale(permissionMessageId);
                    builder.setNegativeButtonText("");
                    permissionRequest = builder.build();
                } else {
                    PermissionRequest.Builder builder = new PermissionRequest.Builder(
                            fragment, 101, permissionList);
                    builder.setRationale(permissionMessageId);
                    builder.setNegativeButtonText("");
                    permissionRequest = builder.build();
                }
                EasyPermissions.requestPermissions(permissionRequest);
                // Set after the request is sent, so the next checkPermissions call can take the
                // settings-dialog branch if the user chose not to be asked again.
                permissionAlreadyRequested = true;
            }
        }
    }

    private boolean isPermissionsPermanentlyDenied(boolean isActivity) {
        return permissionAlreadyRequested && (isActivity
                ? EasyPermissions.somePermissionPermanentlyDenied(activity, Arrays.asList(permissionList))
                : EasyPermissions.somePermissionPermanentlyDenied(fragment, Arrays.asList(permissionList)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive before this handler has made a request are ignored.
        if(permissionAlreadyRequested) {
            // Forward results to EasyPermissions
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    /**
     * Nothing is done here because the granted path runs through the annotated rerun of
     * checkPermissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Runs when any permission in the request was denied, even if others were granted.
        permissionsDeniedRunnable.run();
    }
}
