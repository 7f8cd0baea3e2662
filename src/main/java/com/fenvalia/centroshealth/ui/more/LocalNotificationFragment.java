/*
 * Shows the patient event notifications stored locally for the next three days in a list.
 * onCreateView builds the list around an empty NotificationAdapter. Each onResume sets the title
 * and runs getLocalNotifications, whose Single reads the stored notifications within a time window
 * and hands the result to the adapter, or logs the error message. The loading view is shown as
 * soon as the query is built and is hidden when it completes either way.
 */
package com.fenvalia.centroshealth.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.PatientEventNotification;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class LocalNotificationFragment extends BaseFragment {
    private ListView listView;
    private NotificationAdapter notificationAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.environment_layout, null);
        listView = (ListView) fragmentLayout.findViewById(android.R.id.list);
        this.notificationAdapter = new NotificationAdapter(getActivity(), new ArrayList<PatientEventNotification>());
        listView.setAdapter(notificationAdapter);
        return fragmentLayout;
    }

    public void onResume() {
        super.onResume();
        this.setTitle(getResources().getString(R.string.action_title_local_notification));
        // A fresh query runs on every resume, so the list picks up notifications stored since the
        // fragment was last shown.
        getLocalNotifications().subscribe(
                list -> notificationAdapter.notifyDataSetChanged(list),
                error -> Log.e(LocalNotificationFragment.class.getSimpleName(), error.getMessage())
        );
    }

    public void setTitle(String fragmentTitle) {
        super.setTitle(fragmentTitle);
    }


    private Single<List<PatientEventNotification>> getLocalNotifications() {
        // The loading view is hidden in doOnSuccess and doOnError.
        showLoadingView(true, null);
        // The window starts at the device's current time, converted to the server's
        // representation, and ends three days later. For example, a start of 09:00 on one day
        // gives an end of 09:00 three days on, and both are passed as epoch milliseconds.
        DateTime lowerBoundDateTime = DateUtils.getCurrentDeviceDateTime();
        lowerBoundDateTime = DateUtils.convertToServerRepresentation(lowerBoundDateTime);
        DateTime upperBoundDateTime = lowerBoundDateTime.plusDays(3);
        return ApiManager.getInstance().getEventManager().getPatientNotificationListFromDBAsync(lowerBoundDateTime.getMillis(), upperBoundDateTime.getMillis())
                .doOnSuccess(ignored -> showLoadingView(false, null))
                .doOnError(ignored -> showLoadingView(false, null));
    }
}
