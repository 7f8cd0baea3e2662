/*
 * Shows past compliance events as a log that three radio buttons filter to all, reported or
 * not-reported entries. onCreateView creates the three shared lists and gives each button its own
 * click listener. Each onResume runs updateUI, which sorts the events and builds new entry lists
 * off the main thread. It then refills the shared lists in place on the main thread and installs a
 * fresh adapter showing the full list. onPause disposes the pending load.
 */
package com.fenvalia.centroshealth.ui.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.earlylook.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AdherenceListFragment extends BaseFragment {

    private ListView adherenceListView;
    private EntryWrapperAdapter entryWrapperArrayAdapter;
    private List<EntryWrapper> notReportedEventsList;
    private List<EntryWrapper> reportedEventsList;
    private List<EntryWrapper> allEventsList;
    private RadioButton allRadioButton;
    private RadioButton notReportedRadioButton;
    private RadioButton reportedRadioButton;
    /**
     * Replaced on every updateUI call so onPause can dispose the latest load.
     */
    private Disposable updateDisposable;

    public static AdherenceListFragment newInstance(Bundle bundle){
        AdherenceListFragment adherenceListFragment = new AdherenceListFragment();
        adherenceListFragment.setArguments(bundle);
        return adherenceListFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_adherence_list, container, false);

        adherenceListView = (ListView) view.findViewById(R.id.adherence_list);
        allRadioButton = (RadioButton) view.findViewById(R.id.all);
        reportedRadioButton = (RadioButton) view.findViewById(R.id.reported);
        notReportedRadioButton = (RadioButton) view.findViewById(R.id.adherence_not_reported);

        notReportedEventsList = new ArrayList<>();
        reportedEventsList = new ArrayList<>();
        allEventsList = new ArrayList<>();

        adherenceListView.setOnScrollListener(Analytics.getScrollListener("Scroll Adherence Log"));

        allRadioButton.setOnClickListener( new AdherenceListener(allEventsList,"View - All"));
        reportedRadioButton.setOnClickListener( new AdherenceListener(reportedEventsList,"View - Reported"));
        notReportedRadioButton.setOnClickListener( new AdherenceListener(notReportedEventsList,"View - Not Reported"));

        setHook(new Analytics.BackHook("Go Back to Status"));

        return view;
    }

    // fills the list with blank rows up to 12 entries
    private void paddingWrappers(List<EntryWrapper> eventsList) {
        // Blank rows have a " " status and no date, and are not marked missed; a list that already
        // has 12 or more entries is left alone, so repeated clicks add no further padding.
        while (eventsList.size()<12){
            eventsList.add(new EntryWrapper(" ",null));
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return "Status";
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getActivity().getString(R.string.adherence));
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null only before the first updateUI; disposing stops the load from reaching the
        // subscriber after the pause.
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
    }

    private void updateUI(){
        final String missedText = getString(R.string.missed);
        final String takenText = getString(R.string.taken);
        final String notTakenText = getString(R.string.not_taken);
        // The first observeOn(Schedulers.io()) moves the entry building and its synchronous
        // questionnaire and event lookups off the main thread. The second observeOn returns to the
        // main thread before the shared lists and the adapter are touched.
        updateDisposable = ApiManager.getInstance().getEventManager().getPastComplianceEvents()
                .flattenAsObservable(list -> list)
                .sorted(( eventTask,eventTask2) -> {
                    // Events are keyed by start time in milliseconds, with Long.MAX_VALUE for
                    // events that have no local expiration time. A smaller first key returns 1, so
                    // the order is descending: events with no expiration come first, then the
                    // latest start. For keys 2000 and 1000, l is 1000 and the result is -1, so
                    // 2000 comes first.
                    long l = (eventTask.getLocalExpirationDateTime()!=null ? eventTask.getStartDateTimeInMSeconds(): Long.MAX_VALUE)
                            -(eventTask2.getLocalExpirationDateTime()!=null ? eventTask2.getStartDateTimeInMSeconds():Long.MAX_VALUE);
                    if(l < 0){
                        return 1;
                    }else if (l==0){
                        return 0;
                    }else {
                        return -1;
                    }
                })
                .toList()
                .observeOn(Schedulers.io())
                .map(eventTasks -> {
                    // Built into new lists here; the lists the listeners hold are only cleared
                    // and refilled on the main thread.
                    List<EntryWrapper> notReported = new ArrayList<>();
                    List<EntryWrapper> reported = new ArrayList<>();
                    List<EntryWrapper> all = new ArrayList<>();
                    for (EventTask task :eventTasks) {
                        EntryWrapper wrapper;
                        String questionnaireInstanceId = task.getQuestionnaireInstanceId();
                        // Events without a questionnaire instance become missed entries dated at
                        // their start time; they go to the not-reported list, and the adapter
                        // hides their status text.
                        if(questionnaireInstanceId==null){
                            DateTime startDate = task.getLocalStartDateTime().toDateTime();
                            wrapper = new EntryWrapper(missedText, startDate, true);
                        }else {
                            QuestionnaireInstance questionnaireInstance = ApiManager.getInstance().getQuestionnaireManager().getQuestionnaireInstance(questionnaireInstanceId);
                            String status = null;
                            // The taken text is used when the first answer of the first question
                            // equals "1" exactly, which is case-sensitive, unlike the graph.
                            // Otherwise the not-taken text is used, and the row takes the
                            // completion date of the event looked up by the instance id.
                            if(questionnaireInstance.getQuestionsInstance().get(0).getAnswersInstance().get(0).getValue().equals("1")){
                                status = takenText;
                            }else {
                                status = notTakenText;
                            }
                            EventTask eventByInstanceId = ApiManager.getInstance().getEventManager().getEventByInstanceId(questionnaireInstance.getId());
                            wrapper = new EntryWrapper(status,eventByInstanceId.getCompletedDate());
                        }
                        if(wrapper.isMissed()){
                            notReported.add(wrapper);
                        }else {
                            reported.add(wrapper);
                        }
                        all.add(wrapper);
                    }
                    // Only the all list is padded here; the filtered lists are padded when their
                    // button is clicked.
                    paddingWrappers(all);
                    // The subscriber reads these by index, so the order not reported, reported,
                    // all must match get(0), get(1) and get(2) there.
                    List<List<EntryWrapper>> lists = new ArrayList<>();
                    lists.add(notReported);
                    lists.add(reported);
                    lists.add(all);
                    return lists;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( lists -> {
                    notReportedEventsList.clear();
                    reportedEventsList.clear();
                    allEventsList.clear();
                    notReportedEventsList.addAll(lists.get(0));
                    reportedEventsList.addAll(lists.get(1));
                    allEventsList.addAll(lists.get(2));
                    // After every refresh the view starts on the all list, whichever radio button
                    // is checked.
                    setListAdapter();
                });

    }

    private class AdherenceListener implements View.OnClickListener {
        private List<EntryWrapper> adherenceList;
        String analyticsLabel;
        public AdherenceListener(List<EntryWrapper> notReportedEventsList,String label){
            this.adherenceList = notReportedEventsList;
            this.analyticsLabel = label;
        }

        @Override
        public void onClick(View v) {
            ArrayAdapter<EntryWrapper> adapter = getAdapter();
            // The adapter is null until the first load finishes; a click before then only records
            // the tap event.
            if (adapter!=null){
                // Each case pads the chosen shared list to 12 rows and copies it into the adapter.
                switch(v.getId()){
                    case R.id.all: {
                        adapter.clear();
                        paddingWrappers(allEventsList);
                        adapter.addAll(allEventsList);
                        break;
                    }


                    case R.id.reported:{
                        paddingWrappers(reportedEventsList);
                        adapter.clear();
                        adapter.addAll(reportedEventsList);
                        break;
                    }

                    case R.id.adherence_not_reported: {
                        paddingWrappers(notReportedEventsList);
                        adapter.clear();
                        adapter.addAll(notReportedEventsList);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            Analytics.createTapEvent(analyticsLabel);
        }
    }

    private void setListAdapter(){
        // The adapter gets its own empty backing list because ArrayAdapter.clear in the click
        // listener empties its backing list, which would otherwise wipe allEventsList.
        entryWrapperArrayAdapter = new EntryWrapperAdapter(this, new ArrayList<EntryWrapper>());

        adherenceListView.setAdapter(entryWrapperArrayAdapter);

        entryWrapperArrayAdapter.addAll(allEventsList);

        entryWrapperArrayAdapter.notifyDataSetChanged();
    }


    private EntryWrapperAdapter getAdapter() {
        return entryWrapperArrayAdapter;
    }

}
