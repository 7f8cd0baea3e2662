/*
 * Shows the screen for starting a new private diary entry: a "new diary entry" link for the
 * free-text questionnaire and a list of the other private-diary questionnaires. On each resume it
 * loads the questionnaire list asynchronously, puts the free-text questionnaire in the link's tag,
 * removes it from the list and hands the rest to a PrivateDiaryAdapter. Tapping the link or a list
 * row starts QuestionnaireActivity for a fresh private-diary questionnaire. The fragment also
 * listens for app events between onCreate and onDestroy and leaves the screen when certain event
 * codes arrive.
 */
package com.fenvalia.centroshealth.ui.tools.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.earlylook.R;

import java.util.Iterator;

/**
 * Displays the private diary entries screen from which user can enter a new free text entry
 * or go to a private diary that is using the questionnaire screen mechanism
 */
public class DiaryEntryFragment extends BaseFragment implements AdapterView.OnItemClickListener, EventChangeListener {


    private LinearLayout diaryEntryFreeTextLayout;
    private LinearLayout diaryEntryQuestionnaireListLayout;
    private TextView textNewDiaryEntry;

    private ListView privateDiaryQuestionnaireListView;
    /**
     * Created with a null list in onCreateView, so it shows no rows until the first load in
     * onResume.
     */
    private PrivateDiaryAdapter privateDiaryAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.diary_entry_layout,null);

        diaryEntryFreeTextLayout = view.findViewById(R.id.diaryEntryFreeTextLayout);
        diaryEntryQuestionnaireListLayout = view.findViewById(R.id.diaryEntryQuestionnaireListLayout);


        //
        // Handle Private Diary's questionnaires list
        //
        privateDiaryQuestionnaireListView = view.findViewById(R.id.privateDiaryQuestionnaireList);
        privateDiaryQuestionnaireListView.setOnItemClickListener(this);
        privateDiaryAdapter = new PrivateDiaryAdapter(getActivity(),
                R.layout.private_diary_list_item, null);
        privateDiaryQuestionnaireListView.setAdapter(privateDiaryAdapter);


        //
        // handle "New Diary Entry" text click
        //
        textNewDiaryEntry = (TextView) view.findViewById(R.id.textNewDiaryEntry);

        textNewDiaryEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CentrosHomeActivity)getActivity()).getLogger().debug("{} view tapped of {} screen",getResources().getResourceEntryName(view.getId()),DiaryEntryFragment.class.getSimpleName());
                // The tag is set only in onResume, once a free-text questionnaire is found, so a
                // tap before that, or when there is none, does nothing.
                Questionnaire q = (Questionnaire) view.getTag();
                if(q!=null) {

                    Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                    intent.putExtra("questionnaireId", q.getId());
                    // Edit mode is false and no instance id is passed, so the activity starts a
                    // new entry instead of reopening a stored one.
                    intent.putExtra("questionnaireEditMode", false);
                    intent.putExtra("isPrivateDiaryQuestionnaire", true);
                    intent.putExtra("questionnaireOnlyVIew", false);

                    startActivity(intent);

                }

            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the listener stays registered exactly as
        // long as this fragment instance exists.
        CentrosHealth.getEventChangeManager().registerListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so the screen shows the questionnaires returned by the latest load.
        ApiManager.getInstance().getQuestionnaireManager().getQuestionnaireListForPrivateDiaryAsync().subscribe((list)->{

            Questionnaire freeTextQuestionnaire = ApiManager.getInstance().getQuestionnaireManager().getFreeTextQuestionnaireFromList(list);

            if(freeTextQuestionnaire!=null) {
                diaryEntryFreeTextLayout.setVisibility(View.VISIBLE);
                textNewDiaryEntry.setTag(freeTextQuestionnaire);
                // remove free-text questionnaire from the list
                Iterator<Questionnaire> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Questionnaire questionnaire = iterator.next();
                    if (questionnaire.getName().equalsIgnoreCase("Free Text Entry")) {
                        iterator.remove();
                    }
                }
            }else{
                diaryEntryFreeTextLayout.setVisibility(View.GONE);
            }

            privateDiaryAdapter.notifyDataSetChanged(list);
            // The list section is hidden when nothing is left after the free-text questionnaire
            // has been taken out.
            diaryEntryQuestionnaireListLayout.setVisibility(!list.isEmpty()?View.VISIBLE:View.GONE);

        });

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions map directly to adapter positions, so the tapped questionnaire is the
        // adapter's item at that index.
        if(privateDiaryAdapter!=null){
            Questionnaire q = privateDiaryAdapter.getItem(position);

            if(q!=null){


                Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                intent.putExtra("questionnaireId", q.getId());
                intent.putExtra("questionnaireEditMode", false);
                intent.putExtra("isPrivateDiaryQuestionnaire", true);
                intent.putExtra("questionnaireOnlyVIew", false);

                startActivity(intent);

            }
        }
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {

        // Only these two event codes close the screen; any other code is ignored.
        if (eventCode == 16 || eventCode == 37) {
            // leave this screen shortly after the event
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            },100);
        }
    }
}
