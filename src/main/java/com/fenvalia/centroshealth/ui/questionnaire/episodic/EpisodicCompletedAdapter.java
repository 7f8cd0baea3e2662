/*
 * Backs a list of completed episodic questionnaires. Each row shows the questionnaire's name,
 * description and entered date, plus an offline sync icon for its instance. The adapter keeps its
 * own list, which notifyDataSetChanged(List) replaces, and getCount, getItem and getView read that
 * list rather than the one given to ArrayAdapter. On construction it also registers with the
 * app-wide event change manager, so an event naming one of the listed instances redraws the rows
 * and refreshes their sync icons.
 */
package com.fenvalia.centroshealth.ui.questionnaire.episodic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.model.registration.EpisodicQuestionnaire;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;
import com.fenvalia.earlylook.R;

import java.util.List;

public class EpisodicCompletedAdapter extends ArrayAdapter<EpisodicQuestionnaire> implements EventChangeListener{

    private Context context;
    /**
     * Current rows, replaced whole by notifyDataSetChanged(List) and never edited in place here;
     * null is allowed and makes getCount report zero.
     */
    private List<EpisodicQuestionnaire> episodicQuestionnaires;
    private int resource;
    private LayoutInflater mInflator;
    /**
     * Attached only to rows whose questionnaire allows response history; the fragment's handler
     * reads the row tag that getView sets to the EpisodicQuestionnaire.
     */
    private View.OnClickListener listener;

    public EpisodicCompletedAdapter(Context context, int resource, List<EpisodicQuestionnaire> questionnaires, View.OnClickListener listener) {
        super(context, resource, questionnaires);

        this.context = context;
        this.resource = resource;
        this.episodicQuestionnaires = questionnaires;
        this.listener = listener;
        this.mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CentrosHealth.getEventChangeManager().registerListener(this);
    }

    /**
     * Swaps the list by reference and then redraws; passing null shows an empty list because
     * getCount then returns 0.
     */
    public void notifyDataSetChanged(List<EpisodicQuestionnaire> episodicQuestionnaireList) {
        this.episodicQuestionnaires = episodicQuestionnaireList;
        super.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (episodicQuestionnaires == null) {
            return 0;
        }
        return episodicQuestionnaires.size();
    }

    @Override
    public EpisodicQuestionnaire getItem(int position) {
        return episodicQuestionnaires.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        EpisodicQuestionnaire questionnaire = episodicQuestionnaires.get(position);

        ViewHolder holder;
        // A row is inflated only when the ListView has none to recycle; its child views are found
        // once and cached in a ViewHolder kept as the row's tag.
        if (rowView == null) {
            rowView = mInflator.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.questionnaireItem = (LinearLayout) rowView.findViewById(R.id.questionnaireItem);
            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.detail = (TextView) rowView.findViewById(R.id.detail);
            holder.iconSyncStatus = (ImageView)rowView.findViewById(R.id.iconSyncStatus);
            holder.date = (TextView) rowView.findViewById(R.id.date);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Rows with no questionnaire have their views cleared.
        if (questionnaire != null && questionnaire.getQuestionnaire() != null) {
            holder.title.setText(questionnaire.getQuestionnaire().getDisplayName());
            holder.detail.setText(questionnaire.getQuestionnaire().getDisplayDescription());
            // Formats the instance's entered date with the localized date_at string, so a bound
            // row needs a questionnaire instance as well as a questionnaire.
            holder.date.setText(DateUtils.getDeviceMediumDateTimeString(context.getString(R.string.date_at), questionnaire.getQuestionnaireInstance().getEnteredDate(), context));
            setIconSyncStatus(questionnaire.getQuestionnaireInstance(), holder.iconSyncStatus);

            holder.questionnaireItem.setTag(questionnaire);
            // Rows are recycled, so the listener is set or cleared on every bind; without the null
            // branch, a reused row whose questionnaire hides its history would keep the previous
            // row's click handler.
            if (!questionnaire.getQuestionnaire().isHideResponseHistory()) {
                holder.questionnaireItem.setOnClickListener(listener);
            }else{
            	holder.questionnaireItem.setOnClickListener(null);
            }
        } else {
            holder.title.setText("");
            holder.detail.setText("");
            holder.date.setText("");
            holder.iconSyncStatus.setVisibility(View.INVISIBLE);
            holder.questionnaireItem.setTag(null);
            holder.questionnaireItem.setOnClickListener(null);
        }
        return rowView;
    }

    /**
     * Maps the offline queue's sync state for this instance id to the icon: NONE hides it,
     * RECOVERABLE shows sync_warning and UNRECOVERABLE shows sync_error. INVISIBLE keeps the
     * icon's space, so the row layout does not shift.
     */
    private void setIconSyncStatus(QuestionnaireInstance instance, ImageView iconSyncStatus) {

        OfflineRequestQueue.SyncStatus questionnaireSyncStatus = CentrosHealth.getRequestQueue().getSyncStatusForEntityId(instance.getId());

        switch (questionnaireSyncStatus) {

            case NONE:
                iconSyncStatus.setVisibility(View.INVISIBLE);

                break;

            case RECOVERABLE:
                iconSyncStatus.setVisibility(View.VISIBLE);
                iconSyncStatus.setImageResource(R.drawable.sync_warning);

                break;

            case UNRECOVERABLE:
                iconSyncStatus.setVisibility(View.VISIBLE);
                iconSyncStatus.setImageResource(R.drawable.sync_error);

                break;
        }
    }

    private class ViewHolder {
        private LinearLayout questionnaireItem;
        private TextView title;
        private TextView detail;
        private ImageView iconSyncStatus;
        private TextView date;
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String entityId) {
        switch (eventCode) {
            // Refresh when one of the listed instances changed
            case 131:
                if (episodicQuestionnaires != null) {
                    for (EpisodicQuestionnaire episodicQuestionnaireInstance : episodicQuestionnaires) {
                        if (episodicQuestionnaireInstance.getQuestionnaireInstance().getId().equals(entityId)) {
                            notifyDataSetChanged();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
