/*
 * Shows the current study's enabled tools as a list and opens the matching screen when a tool is
 * tapped. An empty adapter is set when the view is created. On each resume the unread content
 * count is loaded, then fetchData builds the next-visit text from future visit tasks, loads
 * episodic questionnaire instances and replaces the adapter with one built from these results. The
 * detail strings are kept in fields and passed into each new adapter, so they must be updated
 * before getToolsAdapter runs. Taps read the enum tag the adapter sets and turn it into an Intent
 * for the host activity.
 */
package com.fenvalia.centroshealth.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EnabledTools;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.api.model.registration.EpisodicQuestionnaire;
import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ToolsFragment extends BaseFragment {

    private ListView toolsList;
    private View.OnClickListener listener;
    /**
     * Start empty, so a tool whose data has not loaded yet shows only its title.
     */
    private String clinicInfoDetail = "", contentCount = "", episodicDiaryDate = "";
    private Study currentStudy;

    @Override
    public String getAnalyticsCategory() {
        return "Tools";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_layout, container, false);
        toolsList = view.findViewById(R.id.tools_list);
        initListener();
        // Starts with an empty list until fetchData supplies the real tools.
        toolsList.setAdapter(getDefaultAdapter());
        toolsList.setOnScrollListener(Analytics.getScrollListener("Tools Screen"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is loaded first, so that the adapter built in fetchData shows it.
        fetchUnreadContent();
    }

    private void initListener() {
        // Relies on ToolsAdapter tagging every row with its EnabledToolsEnum under R.id.tool_data.
        listener = view -> {
            CentrosHomeActivity.LOGGER.debug("{} view tapped of {} screen", getResources().getResourceEntryName(view.getId()), ToolsFragment.class.getSimpleName());
            action((EnabledToolsEnum) view.getTag(R.id.tool_data));
        };
    }

    private void fetchData() {
        // The study is read afresh from shared state on each fetch; when it is null nothing is
        // loaded and the current adapter stays.
        currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        if (currentStudy != null) {
                ApiManager apiManager = ApiManager.getInstance();
                // The visit-task query feeds flatMap, which stores clinicInfoDetail before the
                // questionnaire query starts, so both detail strings are set when the adapter is
                // built.
                addDisposable(apiManager
                        .getVisitManager()
                        .getFutureVisitTaskListFromDBAsync(false,currentStudy.getActivationDate().getMillis())
                        .flatMap(visitTaskList -> {
                            updateClinicalDetailInfo(visitTaskList);
                            return apiManager.getQuestionnaireManager().getEpisodicQuestionnaireInstanceAsync();
                        }).subscribe(episodicQuestionnaireList -> {
                            episodicDiaryDate = getEpisodicDiaryDate(episodicQuestionnaireList);
                            // The callback can run after the fragment has left its activity; in
                            // that case the list is not touched.
                            if (getActivity() != null) {
                                toolsList.setAdapter(getToolsAdapter(episodicQuestionnaireList));
                            }
                        }));

        }
    }

    private void fetchUnreadContent() {
        // Only the number of unread items is used; fetchData runs only after contentCount is set,
        // so the rebuilt adapter shows it.
        addDisposable(ApiManager.getInstance().getContentServiceManager().getUnreadContentAsync()
                .map(List::size)
                .subscribe(unreadItemCount -> {
                    updateContentCount(unreadItemCount);
                    fetchData();
                }));
    }

    private void updateClinicalDetailInfo(List<VisitTask> visitTaskList) {
        FragmentActivity activity = getActivity();
        // Uses only the first task, and only when both it and its start date are non-null;
        // otherwise the clinic detail is cleared.
        if (activity != null && visitTaskList != null && visitTaskList.size() > 0 && visitTaskList.get(0) != null && visitTaskList.get(0).getStartDate() != null) {
            String deviceDateTimeString = DateUtils.getDeviceDateTimeString(getString(R.string.lbl_atrate_symbol), visitTaskList.get(0).getStartDate(), activity);
            // For example, the trimmed next_visit string, then one space, then the
            // device-formatted start date.
            clinicInfoDetail = getString(R.string.next_visit).trim() + " " + deviceDateTimeString;
        } else {
            clinicInfoDetail = "";
        }
    }

    private ToolsAdapter getToolsAdapter(List<EpisodicQuestionnaire> episodicQuestionnaireList) {
        return new ToolsAdapter(getActivity(), R.layout.tools_list_item, getToolsList(episodicQuestionnaireList), listener, clinicInfoDetail,contentCount,episodicDiaryDate);
    }

    private ToolsAdapter getDefaultAdapter() {
        return new ToolsAdapter(getActivity(), R.layout.tools_list_item, new ArrayList<>(), listener, clinicInfoDetail,contentCount,episodicDiaryDate);
    }

    private List<EnabledTools> getToolsList(List<EpisodicQuestionnaire> episodicQuestionnaireList) {
        if (currentStudy != null && currentStudy.getEnabledToolsForUi() != null) {
            // Copies the study's list, so removing the episodic entry leaves the study's own list
            // unchanged.
            List<EnabledTools> toolList = new ArrayList<>(currentStudy.getEnabledToolsForUi());
            if (episodicQuestionnaireList == null || episodicQuestionnaireList.isEmpty()) {
                EnabledTools episodicQuestionnaire = new EnabledTools(EnabledToolsEnum.EPISODICQUESTIONNAIRES.getCode());
                // List.remove matches by equals, so this drops the entry that equals an
                // EnabledTools built from the episodic questionnaire code.
                toolList.remove(episodicQuestionnaire);
            }
            return toolList;
        } else {
            // With no study or no enabled tools, the list is shown empty.
            return new ArrayList<>();
        }
    }

    private String getEpisodicDiaryDate(List<EpisodicQuestionnaire> episodicQuestionnaires){
        String episodicDiary="";
        FragmentActivity activity = getActivity();
        if(activity != null && episodicQuestionnaires != null && episodicQuestionnaires.size()>0 ) {
            // Only the first instance's entered date is shown.
            DateTime date = (episodicQuestionnaires.get(0)).getQuestionnaireInstance().getEnteredDate();
            String deviceDateTimeString = DateUtils.getDeviceMediumDateTimeString(getString(R.string.lbl_atrate_symbol), date, activity);
            episodicDiary = getString(R.string.last_entry).trim() + " " + deviceDateTimeString;
        }
        return episodicDiary;
    }

    private void action(EnabledToolsEnum ete) {
        Intent intent = getActionToolsIntent(ete);
        FragmentActivity activity = getActivity();
        // Unmapped tools give a null intent and nothing happens; the host activity must implement
        // FragmentChangeListener for the cast to succeed.
        if (activity != null && intent != null)
            ((FragmentChangeListener) activity).changeFragment(intent);
    }

    private Intent getActionToolsIntent(EnabledToolsEnum ete) {
        Intent intent = null;
        // Only these four tools have a target screen; every other value returns null.
        switch (ete) {
            case PRIVATE_DIARY:
                intent = new Intent(IntentEnum.ACTION_PRIVATE_DIARY.getActionString());
                break;
            case CONTENT_LIBRARY:
                intent = new Intent(IntentEnum.ACTION_CONTENT_LIBRARY.getActionString());
                break;
            case CLINIC_INFORMATION:
                intent = new Intent(IntentEnum.ACTION_CLINIC_INFORMATION.getActionString());
                break;
            case EPISODICQUESTIONNAIRES:
                intent = new Intent(IntentEnum.ACTION_EPISODIC_COMPLETED_QUESTIONNAIRE.getActionString());
                break;
            default:
                break;
        }
        return intent;
    }

    private void updateContentCount(int unreadItemCount) {
        // For example, 3 gives "3 " followed by the unread_item string, 1 gives "1 " followed by
        // single_unread_item, and 0 gives no_unviewed_item alone.
        if (unreadItemCount != 0) {
            contentCount = unreadItemCount + " " + getUnreadString(unreadItemCount);
        } else {
            contentCount = getString(R.string.no_unviewed_item);
        }

    }

    private String getUnreadString(int unreadItemCount) {
        // Counts above one take the plural string; any other count takes the singular one.
        return getString(unreadItemCount > 1 ? R.string.unread_item : R.string.single_unread_item);
    }
}
