/*
 * Lists the episodic questionnaires that can be started now, sorted by display name.
 * notifyDataSetChanged(questionnaires, tasks) first groups the time-bound event tasks by
 * questionnaire id. It then drops each time-bound questionnaire with no event open now and sorts
 * the rest. getView binds the name, description, tag and click listener of each remaining row.
 */
package com.fenvalia.centroshealth.ui.questionnaire.episodic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

import io.reactivex.Observable;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpisodicQuestionnaireAdapter extends ArrayAdapter<Questionnaire> {

    private List<Questionnaire> questionnaires;
    private Map<String, List<TimeBoundEventTask>> questionnaireIdToTimeBoundEventsMap;
    private int resource;
    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    /**
     * Uses plain String.compareTo, so the order is case-sensitive by UTF-16 code unit: "Zinc"
     * sorts before "apple" because 'Z' is 90 and 'a' is 97.
     */
    private Comparator<Questionnaire> episodicQuestionnaireComparator = (q1, q2) -> q1.getDisplayName()
            .compareTo(q2.getDisplayName());

    public EpisodicQuestionnaireAdapter(Context context, int resource, List<Questionnaire> questionnaires, View.OnClickListener listener) {
        super(context, resource, questionnaires);

        this.resource = resource;
        this.questionnaires = questionnaires;
        this.listener = listener;
        this.questionnaireIdToTimeBoundEventsMap = new HashMap<>();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void notifyDataSetChanged(List<Questionnaire> questionnaires, List<TimeBoundEventTask> timeBoundEventTasks) {
        // The map must be rebuilt before filtering, because shouldBeDisplayed reads this field;
        // filtering first would judge questionnaires against the previous call's events.
        questionnaireIdToTimeBoundEventsMap = AppUtils.createTimeBoundEventToQuestionnaireIdMap(timeBoundEventTasks);

        // With no scheduler given, fromIterable, filter, sorted and toList all run on the calling
        // thread, so blockingGet returns the finished list at once.
        this.questionnaires = Observable.fromIterable(questionnaires)
                .filter(this::shouldBeDisplayed)
                .sorted(episodicQuestionnaireComparator)
                .toList()
                .blockingGet();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (questionnaires == null) {
            return 0;
        }

        return questionnaires.size();
    }

    @Override
    public Questionnaire getItem(int position) {
        return questionnaires.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        Questionnaire questionnaire = getItem(position);

        QuestionnaireViewHolder holder;
        if (rowView == null) {
            rowView = mInflater.inflate(resource, parent, false);

            holder = new QuestionnaireViewHolder();
            holder.questionnaireItem = (LinearLayout) rowView.findViewById(R.id.questionnaireItem);
            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.detail = (TextView) rowView.findViewById(R.id.detail);

            rowView.setTag(holder);
        } else {
            holder = (QuestionnaireViewHolder) rowView.getTag();
        }
        // Listener and tag are set on every bind, so a recycled row always carries the
        // questionnaire at its new position; EpisodicQuestionnaireFragment's listener reads that
        // tag.
        holder.questionnaireItem.setOnClickListener(listener);
        holder.questionnaireItem.setTag(questionnaire);
        holder.title.setText(questionnaire.getDisplayName());
        holder.detail.setText(questionnaire.getDisplayDescription());

        return rowView;
    }

    private static final class QuestionnaireViewHolder {
        private LinearLayout questionnaireItem;
        private TextView title;
        private TextView detail;
    }

    /**
     * A questionnaire that is not time bound is always shown. A time-bound one is shown only when
     * AppUtils finds one of its mapped tasks in bounds now, using whatever list the map holds for
     * its id.
     */
    private boolean shouldBeDisplayed(Questionnaire questionnaire) {
        List<TimeBoundEventTask> timeBoundEventTasks = questionnaireIdToTimeBoundEventsMap.get(questionnaire.getId());
        return !questionnaire.isTimeBound() || AppUtils.isAtLeastOneEventInTimeBoundsNow(timeBoundEventTasks);
    }
}
