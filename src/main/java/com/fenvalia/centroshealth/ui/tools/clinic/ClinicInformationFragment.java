/*
 * Shows the current study's confirmed visits that start today or have not yet ended, in a
 * pinned-section list ordered by start time. onCreateView builds the adapter with no data and a
 * row click listener, then attaches it to the list only once the site user lookup emits, giving
 * the adapter that user when one exists. onResume sets the title and reloads the visits each time
 * the screen returns, handing the sorted list to the adapter. Tapping a row sends the VisitTask
 * held in the tapped view's tag to the host activity inside a detail-info intent.
 */
package com.fenvalia.centroshealth.ui.tools.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.custom.PinnedSectionListView;
import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import io.reactivex.Single;

import java.util.Comparator;
import java.util.List;

public class ClinicInformationFragment extends BaseFragment {

    private PinnedSectionListView listView;
    private ClinicInformationAdapter adapter;
    private View.OnClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clinic_layout, container, false);
        listView = (PinnedSectionListView) view
                .findViewById(android.R.id.list);

        // Handed to the adapter rather than set on the list, and it assumes the host activity is
        // both a CentrosHomeActivity and a FragmentChangeListener, since both casts are unchecked.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CentrosHomeActivity activity = (CentrosHomeActivity) getActivity();
                activity.getLogger().debug("{} view tapped of {} screen",
                        getActivity().getResources().getResourceEntryName(v.getId()),
                        ClinicInformationFragment.class.getSimpleName());
                Analytics.createTapEvent("View Visit Details");
                Intent intent = new Intent(IntentEnum.ACTION_CLINIC_DETAIL_INFO.getActionString());
                // The tapped view's tag must hold a VisitTask, or this cast throws.
                intent.putExtra("CLASS_OBJECT", (VisitTask) v.getTag());
                ((FragmentChangeListener) getActivity()).changeFragment(intent);

            }
        };

        // Starts with a null list, so rows only appear once onResume passes the visits in.
        adapter = new ClinicInformationAdapter(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, null,
                listener);

        // The list gets its adapter only inside this callback, so it shows nothing until the
        // lookup emits; an absent site user still attaches the adapter, just without a user set.
        ApiManager.getInstance().getSiteUserManager().getSiteUserFromDBAsync()
                .subscribe(siteUserOptional -> {
                    if (siteUserOptional.isPresent()) {
                        adapter.setSiteUser(siteUserOptional.get());
                    }
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(Analytics.getScrollListener("Scroll Locations"));
                });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(EnabledToolsEnum.CLINIC_INFORMATION.getText());

        // Runs on every resume, so the list is rebuilt from the database each time the screen
        // comes back.
        getScheduledAppointments()
                .subscribe(visitTasks -> {
                    // The adapter was created in onCreateView, which runs before onResume, so it
                    // is not null here even if the list has not attached it yet.
                    adapter.notifyDataSetChanged(visitTasks);
                });
    }

    /**
     * Finds the visits for the current study that are scheduled visits and not in the past.
     * <p>
     * If an appointment stretches from the past to the present, then it's included.
     */
    private Single<List<VisitTask>> getScheduledAppointments() {
        // Loads visits from the current study's activation date in milliseconds, flattens the list
        // into single items, filters them, and collects the survivors back into one list sorted by
        // comparator.
        return ApiManager.getInstance().getVisitManager()
                .getVisitTaskListFromDBAsync(CentrosHealth.getEventChangeManager().getState().getCurrentStudy().getActivationDate().getMillis())
                .flattenAsObservable(visits -> visits)
                .filter(visitTask -> {
                    // Tasks without a start date or not confirmed are dropped.
                    boolean isVisit = visitTask.getStartDate() != null && visitTask.isConfirmed();
                    // Either test keeps a visit: one that began yesterday and ends tomorrow passes
                    // the end-time check, and one that started today but has already ended passes
                    // isToday.
                    boolean isFutureOrCurrent = DateUtils.isToday(visitTask.getStartDate())
                            || visitTask.getEndDateInMSeconds() > DateUtils.getCurrentMillis();
                    return isVisit && isFutureOrCurrent;
                })
                .toSortedList(comparator);
    }

    @Override
    public String getAnalyticsCategory() {
        return "Site Connect";
    }

    /**
     * Ascending by start date-time, comparing the two long values directly rather than subtracting
     * them into an int; for example 1000 against 2000 gives -1 and equal times give 0.
     */
    private Comparator<VisitTask> comparator = (under1, under2) -> (under1.getStartDateTimeInMSeconds() < under2.getStartDateTimeInMSeconds()) ?
            -1 : ((under1.getStartDateTimeInMSeconds() == under2.getStartDateTimeInMSeconds()) ? 0 : 1);
}
