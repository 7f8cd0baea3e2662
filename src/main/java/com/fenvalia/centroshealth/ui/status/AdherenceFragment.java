/*
 * Shows how past compliance events split into taken, missed and not reported as a three-slice pie
 * graph with a legend, and opens the adherence list when the graph is tapped. Each onResume calls
 * updateGraphAdherence, which subscribes to getAdherenceInfo. That method resets the counter
 * fields, loads the past compliance events, fetches each event's questionnaire instance to count
 * it, and wraps the totals in an AdherenceInfo. The subscriber turns the counts into percentages
 * and rebuilds the slices; a load error is only logged.
 */
package com.fenvalia.centroshealth.ui.status;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.custom.graph.GraphLegendView;
import com.fenvalia.centroshealth.custom.graph.PieGraphView;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import io.reactivex.Single;

public class AdherenceFragment extends BaseFragment{

    private PieGraphView pieGraphView;
    private GraphLegendView graphLegendView;
    /**
     * Running tallies written by the doOnNext step in getAdherenceInfo and read once the list
     * completes; they live on the fragment, so each call resets them first.
     */
    private int missedTasks;
    private int completedTasks;
    private int unreportedTasks;

    public static AdherenceFragment newInstance(){
        return new AdherenceFragment();
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adherence, container, false);

        pieGraphView = rootView.findViewById(R.id.pie_graph);
        graphLegendView = rootView.findViewById(R.id.graph_legend);

        pieGraphView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof CentrosHomeActivity)
                    ((CentrosHomeActivity)getActivity()).getLogger().debug("{} view tapped of {} screen",getResources().getResourceEntryName(v.getId()) ,AdherenceFragment.class.getSimpleName());
                FragmentActivity activity = getActivity();
                Analytics.createTapEvent("Select Medical Adherence");
                // Hosts that are not a FragmentChangeListener get the log and tap event but no
                // navigation.
                if (activity instanceof FragmentChangeListener) {
                    if (activity instanceof CentrosHomeActivity)
                        ((CentrosHomeActivity)activity).getLogger().debug("Navigating to Adherence list from graph");
                    Intent intent = new Intent(IntentEnum.ACTION_VIEW_ADHERENCE_LIST.getActionString());
                    ((FragmentChangeListener) activity).changeFragment(intent);
                }
            }
        });

        return rootView;
    }

    @Override
    public String getAnalyticsCategory() {
        return "Status";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counts are fetched again each time the fragment resumes, not only when its view is
        // created.
        updateGraphAdherence();
    }

    private void updateGraphAdherence(){
        getAdherenceInfo().subscribe(adherenceInfo -> {
            float total = adherenceInfo.getMissed() +adherenceInfo.getTaken() +adherenceInfo.getUnreported();

            float taken = 100.0f;
            float missed = 0.0f;
            float unreported = 0.0f;

            // one percent of the total; with no tasks the graph shows 100% taken
            float percentage = ((total / 100.0f) );

            // Worked case: 3 taken, 1 missed and 0 unreported give a total of 4 and a percentage
            // of 0.04, so taken is 75, missed 25 and unreported 0.
            if (percentage > 0) {
                taken = adherenceInfo.getTaken()/percentage;
                missed = adherenceInfo.getMissed()/percentage;
                unreported = adherenceInfo.getUnreported()/percentage;
            }

            // Existing slices are cleared before the three are added, since this runs on every
            // resume.
            pieGraphView.clearSlices();
            pieGraphView.addSlice(getResources().getString(R.string.taken),
                    taken,
                    getResources().getColor(R.color.medication_taken));

            pieGraphView.addSlice(getResources().getString(R.string.missed),
                    missed,
                    getResources().getColor(R.color.medication_missed));

            pieGraphView.addSlice(getResources().getString(R.string.not_reported),
                    unreported,
                    getResources().getColor(R.color.medication_unreported));

            if (getActivity() instanceof CentrosHomeActivity)
                ((CentrosHomeActivity)getActivity()).getLogger().info("Medical adherence status: Taken {} %, Missed {} %, Not Reported {} %",taken,missed,unreported);

            // The legend is bound only after all three slices are added, so it receives the
            // finished graph.
            graphLegendView.setGraph(pieGraphView);
        }, throwable -> Log.e(AdherenceFragment.class.getSimpleName(), "Failed to load adherence info", throwable));
    }

    private Single<AdherenceInfo> getAdherenceInfo(){

        missedTasks = 0;
        completedTasks = 0;
        unreportedTasks = 0;

        // flatMap lets the instance lookups finish in any order, which is harmless because only
        // counts are kept; toList waits for every event before map reads the fields.
        return ApiManager.getInstance().getEventManager().getPastComplianceEvents()
                .flattenAsObservable(list -> list)
                .flatMap( eventTask -> ApiManager
                        .getInstance()
                        .getQuestionnaireManager()
                        .getQuestionnaireInstanceAsync(eventTask.getQuestionnaireInstanceId())
                        .toObservable())
                .doOnNext( instance -> {
                    // An absent instance counts as unreported; a present one counts as completed
                    // when the first answer of its first question equals "1", ignoring case, and
                    // as missed otherwise.
                    if(instance.isPresent()){
                        if(instance.get().getQuestionsInstance().get(0).getAnswersInstance().get(0).getValue().equalsIgnoreCase("1")){
                            completedTasks++;
                        }else {
                            missedTasks++;
                        }
                    }else {
                        unreportedTasks++;
                    }
                }).toList()
                .map( answers -> new AdherenceInfo(completedTasks,missedTasks,unreportedTasks));
    }
}
