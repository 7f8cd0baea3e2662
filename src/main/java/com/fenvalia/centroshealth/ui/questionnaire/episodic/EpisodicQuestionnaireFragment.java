/*
 * Lists the episodic questionnaires the user can start and launches QuestionnaireActivity for the
 * one tapped. Each onResume fetches the questionnaires and the time-bound events for now and zips
 * the two results. Both are passed to EpisodicQuestionnaireAdapter, which filters and sorts them.
 * The fragment is registered for app events from onCreate to onDestroy, and one event code makes
 * it step back from the screen shortly afterwards.
 */
package com.fenvalia.centroshealth.ui.questionnaire.episodic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodicQuestionnaireFragment extends BaseFragment implements EventChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(EpisodicCompletedQuestionnaireFragment.class);

    private ListView listView;
    private EpisodicQuestionnaireAdapter questionnaireAdapter;
    private View.OnClickListener listener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate rather than onCreateView means events reach this fragment even
        // when it has no view; onDestroy removes the registration.
        CentrosHealth.getEventChangeManager().registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against container with attachToRoot false, so the parent's layout parameters
        // apply while the fragment framework attaches the view itself.
        View view = inflater.inflate(R.layout.episodic_questionnaire, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        listener = new View.OnClickListener() {
            public void onClick(View v) {
                logger.debug("{} button tapped of {} screen", getResources().getResourceEntryName(v.getId()), EpisodicCompletedQuestionnaireFragment.class.getSimpleName());
                showQuestionnaire((Questionnaire) v.getTag());
            }
        };
        questionnaireAdapter = new EpisodicQuestionnaireAdapter(getActivity(), R.layout.episodic_questionnaire_item, new ArrayList<>(), listener);
        listView.setAdapter(questionnaireAdapter);

        Analytics.trackScreen("Episodic Questionnaire Screen");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.complete_an_episodic_questionnaire));

        ApiManager.getInstance().getQuestionnaireManager()
                .getEpisodicQuestionnaireAsync()
                .zipWith(ApiManager.getInstance().getEventManager().getTimeBoundEventsForNowAsync(),
                        (questionnaireList, timeBoundEventList) -> {
                            questionnaireAdapter.notifyDataSetChanged(questionnaireList, timeBoundEventList);
                            return true;
                        })
                .subscribe(result -> { }, throwable -> logger.error("Failed to load episodic questionnaires", throwable));
    }

    private void showQuestionnaire(Questionnaire questionnaire) {
        // startActivity returns without waiting for the new screen, so the loading view is shown
        // and hidden within this one call.
        showLoadingView(true, null);

        final Intent questionnaireActivity = new Intent(getActivity(), QuestionnaireActivity.class);
        questionnaireActivity.putExtra("questionnaireId", questionnaire.getId());
        // Only the questionnaire id is passed, with no instance id, so the activity is told to
        // start a new entry; episodicQuestionnaire is true and timelineEpisodicQuestionnaire
        // false.
        questionnaireActivity.putExtra("episodicQuestionnaire", true);
        questionnaireActivity.putExtra("timelineEpisodicQuestionnaire", false);
        startActivity(questionnaireActivity);

        showLoadingView(false, null);
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        switch (eventCode) {

            case 16:
                // The back press runs 100 ms later on a Handler bound to the calling thread's
                // Looper. The fragment may be detached by then, so getActivity is checked for null
                // first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                }, 100);

                break;

            default:
                break;
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return "Episodic Questionnaire";
    }
}
