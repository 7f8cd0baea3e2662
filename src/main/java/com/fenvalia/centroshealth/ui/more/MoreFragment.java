/*
 * Builds the More tab's option list from MoreOptionsEnum and routes each tapped option. Labels
 * come from the enum constants in declaration order and are shown through MoreAdapter. A tap turns
 * the row's tag back into an enum constant, then either asks the host activity, as a
 * FragmentChangeListener, to switch screens or opens a logout confirmation. Each tap and each
 * dialog choice is recorded as an analytics tap event.
 */
package com.fenvalia.centroshealth.ui.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.enums.MoreOptionsEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

/**
 * Fragment to represent the "More" tab when tapped.
 * It offers a sequence of options for the user to choose
 * (Settings, About, Logout, Local Notifications)
 */
public class MoreFragment extends BaseFragment {

    /**
     * Held so that a second logout tap does not open another dialog while one is still showing.
     */
    private AlertDialog logoutAlertDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.more_layout, container, false);
        ListView listView = (ListView) fragmentView.findViewById(android.R.id.list);
        int listLength = MoreOptionsEnum.values().length;
        // When the fragment is attached to an activity, the last enum constant is left out. With N
        // constants, only the first N-1 become rows, in enum order.
        if (this.getActivity() != null) {
            listLength -= 1;
        }
        String[] moreList = new String[listLength];
        for (int i = 0; i < listLength; i++) {
            moreList[i] = MoreOptionsEnum.values()[i].getString();
        }
        listView.setAdapter(new MoreAdapter(this.getActivity(), R.layout.more_list_item, moreList));
        listView.setOnItemClickListener((parent, view, position, id) -> onClickMoreOption(view.getTag().toString()));
        return fragmentView;
    }

    /**
     * Handle the click of the list's option choosed.
     *
     * @param tagView object identifying the view
     */
    private void onClickMoreOption(String tagView) {
        // The tag holds the label text, so getEnum maps the label back to its constant. A constant
        // without a case here falls to default and does nothing.
        MoreOptionsEnum option = MoreOptionsEnum.getEnum(tagView);
        switch (option) {

            case SETTINGS:
                Analytics.createTapEvent("View Settings");
                changeFragment(new Intent(IntentEnum.ACTION_SETTINGS.getActionString()));
                break;

            case ABOUT:
                Analytics.createTapEvent("About the App");
                changeFragment(new Intent(IntentEnum.ACTION_ABOUT.getActionString()));
                break;

            case LOGOUT:
                Analytics.createTapEvent("Logout");
                doLogout();
                break;
            case LOCALNOTIFICATIONS:
                Analytics.createTapEvent("Local Notifications");
                changeFragment(new Intent(IntentEnum.ACTION_LOCAL_NOTIFICATION.getActionString()));
                break;
            default:
                break;
        }
    }

    /**
     * Ask the user if wants to really logout from the app.
     */
    private void doLogout() {
        if (logoutAlertDialog != null && logoutAlertDialog.isShowing()) {
            return;
        }
        CentrosHomeActivity.LOGGER.info("User Clicks on logout option, showing alert as: {}", getString(R.string.logout_alert_message));
        final AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
        alert.setTitle(getString(R.string.logout_alert_title));
        alert.setMessage(getString(R.string.logout_alert_message));
        alert.setPositiveButton(getString(R.string.ok), (dialog, whichButton) -> {
            logout();
            dialog.dismiss();
        });

        alert.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) -> {
            Analytics.createTapEvent("Logout - Cancel");
            CentrosHomeActivity.LOGGER.info("User clicks on Cancel button in alert");
            dialog.dismiss();
        });
        // The dialog is not cancelable, so it closes only through OK or Cancel, and each of those
        // dismisses it.
        alert.setCancelable(false);
        CentrosHomeActivity.LOGGER.debug("Pop-up with [ {} ] shown", getString(R.string.logout_alert_message));
        // show() both displays the dialog and returns it, keeping the reference that the guard at
        // the top of this method checks.
        logoutAlertDialog = alert.show();
    }

    private void logout() {
        Analytics.createTapEvent("Logout - Ok");
        CentrosHomeActivity.LOGGER.info("User clicks on OK button in alert.");
        // The host must be a CentrosHomeActivity for this cast to succeed. A null activity, as
        // after detaching, skips the logout.
        BaseLoadingActivity activity = (CentrosHomeActivity) this.getActivity();
        if (activity != null) {
            activity.doLogoutFull();
        }
    }

    private void changeFragment(Intent intent) {
        // The host activity must implement FragmentChangeListener. When the fragment is detached,
        // getActivity is null and the request is dropped.
        FragmentChangeListener listener = (FragmentChangeListener) this.getActivity();
        if (listener != null) {
            listener.changeFragment(intent);
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return "More";
    }

}
