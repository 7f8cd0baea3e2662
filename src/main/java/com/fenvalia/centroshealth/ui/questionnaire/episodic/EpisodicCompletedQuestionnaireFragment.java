/*
 * Shows completed episodic questionnaires and opens the one tapped in view mode. onCreateView
 * builds the list with an empty EpisodicCompletedAdapter and a click listener. Each onResume
 * reloads the list from the questionnaire manager and hands it to the adapter, so returning to the
 * screen refreshes it. The fragment receives app events from onCreateView until onDestroy and
 * shows a thank-you alert for one event code. An options menu item switches to the screen for
 * starting a new episodic questionnaire.
 */
package com.fenvalia.centroshealth.ui.questionnaire.episodic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.registration.EpisodicQuestionnaire;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodicCompletedQuestionnaireFragment extends BaseFragment implements EventChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(EpisodicCompletedQuestionnaireFragment.class);

    private ListView listView;
    private TextView taskAlert;
    private EpisodicCompletedAdapter episodicCompletedAdapter;
    private View.OnClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.episodic_completed_questionnaire, null);
        listView = (ListView) view.findViewById(R.id.listView);
        taskAlert = (TextView) view.findViewById(R.id.task_alert);

        // The tag cast here is the EpisodicQuestionnaire that EpisodicCompletedAdapter.getView
        // stores on the clicked row; the adapter attaches this listener only to rows whose history
        // is not hidden.
        listener = new View.OnClickListener() {
            public void onClick(View v) {
            	 logger.debug("{} button tapped of {} screen", getResources().getResourceEntryName(v.getId()), EpisodicCompletedQuestionnaireFragment.class.getSimpleName());
                 showQuestionnaire((EpisodicQuestionnaire) v.getTag());
            }
        };

        // Starts empty so the list can render at once; the real rows arrive asynchronously from
        // onResume.
        episodicCompletedAdapter = new EpisodicCompletedAdapter(getActivity(), R.layout.episodic_completed_questionnaire_item, new ArrayList<EpisodicQuestionnaire>(), listener);
        listView.setAdapter(episodicCompletedAdapter);
        setHasOptionsMenu(true);

        CentrosHealth.getEventChangeManager().registerListener(this);
        Analytics.trackScreen("Episodic Completed Questionnaire Screen");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.episodic_questionnaires));

        ApiManager.getInstance().getQuestionnaireManager()
                .getEpisodicQuestionnaireInstanceAsync()
                .subscribe(episodicQuestionnaireList -> {
                    episodicCompletedAdapter.notifyDataSetChanged(episodicQuestionnaireList);
                }, throwable -> logger.error("Failed to load completed episodic questionnaires", throwable));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView, so the event manager stops calling this
        // fragment once it is destroyed.
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.action_private_diary, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_privatediary) {
            ((FragmentChangeListener) getActivity()).changeFragment(new Intent(IntentEnum.ACTION_EPISODIC_QUESTIONNAIRE.getActionString()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showQuestionnaire(EpisodicQuestionnaire episodicQuestionnaire) {
        // Opens QuestionnaireActivity on an existing instance. It passes both the questionnaire id
        // and the instance id and sets the edit, view-only and episodic flags to true.
        final Intent questionnaire = new Intent(getActivity(), QuestionnaireActivity.class);
        questionnaire.putExtra("questionnaireId", episodicQuestionnaire.getQuestionnaire().getId());
        questionnaire.putExtra("questionnaireEditMode", true);
        questionnaire.putExtra("questionnaireOnlyVIew",true);
        questionnaire.putExtra("questionnaireInstanceId", episodicQuestionnaire.getQuestionnaireInstance().getId());
        questionnaire.putExtra("episodicQuestionnaire", true);
        startActivity(questionnaire);
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        switch (eventCode) {

            // Shows the thank-you text in the task_alert view through the BaseFragment helper.
            case 48:
                showTaskCompletedAlert(taskAlert, getString(R.string.thank_you_for_completing_questionnaire_text));
                break;

            default:
                break;
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return "Episodic Completed Questionnaire";
    }
}
