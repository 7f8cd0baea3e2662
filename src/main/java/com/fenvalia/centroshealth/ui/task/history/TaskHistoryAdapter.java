/*
 * Feeds a pinned-section list of task history grouped by day. generateDataset buckets tasks by
 * local date: events by start date, visits by acknowledgment date. It then adds, newest date
 * first, a synthetic header EventTask followed by that date's tasks, stamping each row with its
 * section and list position. Those stamps and the sections array answer the SectionIndexer
 * queries. getView switches on the type assigned during grouping, header rows are the pinned type,
 * and event rows are recycled through EventViewHolder. The constructor registers with the event
 * change manager, and onStateChange redraws when event code 131 names an event in the current
 * data.
 */
package com.fenvalia.centroshealth.ui.task.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.GlideApp;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.custom.PinnedSectionListView;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class TaskHistoryAdapter extends ArrayAdapter<TaskEntity> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer, EventChangeListener {

    /**
     * The last list passed in. Its items are the same objects added as rows, which are mutated
     * with type and positions; onStateChange scans it to match ids.
     */
    private List<TaskEntity> data;
    private Context mContext;
    /**
     * One header row per date, indexed by section number in the same newest-first order as the
     * rows; replaced on each generateDataset.
     */
    private TaskEntity[] sections;
    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    private Map<LocalDate, List<TaskEntity>> historyDataMap;

    public TaskHistoryAdapter(Context context, int resource, int textViewResourceId,
                              List<TaskEntity> objects, View.OnClickListener listener) {
        // No object list is passed to the superclass, so the adapter starts empty and rows come
        // only from add() in generateDataset.
        super(context, resource, textViewResourceId);

        data = objects;
        this.listener = listener;
        mContext = context;
        generateDataset(true, data);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registering here is what lets onStateChange receive state changes.
        CentrosHealth.getEventChangeManager().registerListener(this);
    }

    /**
     * With a null list, data becomes null, the rebuild is skipped and the old rows stay.
     * onStateChange then ignores every change until a non-null list arrives.
     */
    public void notifyDataSetChanged(List<TaskEntity> objects) {

        this.data = objects;
        if (objects != null) {
            generateDataset(true, data);
        }
        super.notifyDataSetChanged();
    }

    /**
     * With clear false, the new rows are appended after the existing ones, while the sections
     * array is still replaced.
     */
    public void generateDataset(boolean clear, List<TaskEntity> tasks) {

        historyDataMap = new HashMap<>();

        if (tasks != null && !tasks.isEmpty()) {
            for (TaskEntity task : tasks) {
                if (task instanceof EventTask) {
                    final EventTask events = (EventTask) task;
                    // Events with no start time are left out of the history entirely.
                    if (events.getLocalStartDateTime() != null) {
                        List<TaskEntity> dataList = historyDataMap.get(events.getLocalStartDateTime().toLocalDate());
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        dataList.add(events);
                        historyDataMap.put(events.getLocalStartDateTime().toLocalDate(), dataList);
                    }
                } else if (task instanceof VisitTask)   {
                    final VisitTask visitTask = (VisitTask) task;
                    visitTask.setType(com.fenvalia.centroshealth.api.model.TaskEntity.TYPE.CONFIRMATION_VISIT_TASK);
                    // Visits are skipped when they have no start date, yet they are bucketed under
                    // their acknowledgment date.
                    if (visitTask.getStartDate() != null) {
                        List<TaskEntity> dataList = historyDataMap.get(visitTask.getAcknowledgment().getAcknowledgedDate().toLocalDate());
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        dataList.add(visitTask);
                        historyDataMap.put(visitTask.getAcknowledgment().getAcknowledgedDate().toLocalDate(), dataList);
                    }
                }

            }
        }
        if (clear) {
            clear();
        }
        // The TreeMap sorts the dates ascending, and the loop below walks them backwards so the
        // newest day comes first. Example: two events on Monday and one visit on Wednesday. The
        // Wednesday header becomes position 0 in section 0 and the visit position 1. The Monday
        // header becomes position 2 in section 1, and the events positions 3 and 4.
        historyDataMap = new TreeMap<>(historyDataMap);
        int totalCount = historyDataMap.size();
        final List<LocalDate> keys = new ArrayList<>(historyDataMap.keySet());
        for (int j = keys.size() - 1; j >= 0; j--) {
            totalCount += historyDataMap.get(keys.get(j)).size();
        }
        prepareSections(historyDataMap.size());
        int sectionIndex = 0;
        int index = 0;
        for (int j = keys.size() - 1; j >= 0; j--) {
            final LocalDate date = keys.get(j);
            final List<TaskEntity> events = historyDataMap.get(keys.get(j));
            final EventTask indexItem;
            // Today's header puts the localized "today" string above the weekday and month-date;
            // other days use the weekday as the title and the month-date as the subtitle, both
            // upper-cased.
            if (DateUtils.isToday(date)) {

                indexItem = new EventTask(mContext.getString(R.string.today), DateUtils.getWeekDayStringFromDate(date).toUpperCase()
                        + ", " + DateUtils.getMonthDateStringFromDate(mContext, date).toUpperCase(), TaskEntity.TYPE.TITLE);
            } else {

                indexItem = new EventTask(DateUtils.getWeekDayStringFromDate(date).toUpperCase(), DateUtils.getMonthDateStringFromDate(mContext, date).toUpperCase(), TaskEntity.TYPE.TITLE);
            }
            // The header stores its own list position, which getPositionForSection returns as the
            // jump target for its section.
            indexItem.sectionPosition = sectionIndex;
            indexItem.listPosition = index;
            onSectionAdded(indexItem, sectionIndex);
            add(indexItem);
            index++;

            // Tasks within one day keep their input order. Each one is retyped so getView renders
            // it as a task row rather than a header.
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i) instanceof EventTask) {
                    final EventTask eventTask = (EventTask) events.get(i);
                    eventTask.setType(TaskEntity.TYPE.EVENTS_DATA);
                    eventTask.sectionPosition = sectionIndex;
                    eventTask.listPosition = index++;
                    add(eventTask);
                } else if (events.get(i) instanceof VisitTask) {

                    final VisitTask visitTask = (VisitTask) events.get(i);
                    visitTask.setType(TaskEntity.TYPE.CONFIRMATION_VISIT_TASK);
                    visitTask.sectionPosition = sectionIndex;
                    visitTask.listPosition = index++;
                    add(visitTask);
                }
            }
            sectionIndex++;
        }
    }

    protected void prepareSections(int sectionsNumber) {
        sections = new TaskEntity[sectionsNumber];
    }

    /**
     * Requires prepareSections to have sized the array first; the section position must be below
     * that size.
     */
    protected void onSectionAdded(TaskEntity section, int sectionPosition) {
        sections[sectionPosition] = section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TaskEntity item = getItem(position);
        // Header rows are inflated fresh on every call instead of reusing convertView; only task
        // rows go through the view holder.
        switch (item.getType()) {
            case EVENTS_DATA:
            case CONFIRMATION_VISIT_TASK:
                return getEventView(item, convertView);
            case TITLE:
                final View header = mInflater.inflate(R.layout.task_list_header, parent, false);
                final EventTask titleItem = (EventTask) item;
                ((TextView) header.findViewById(R.id.weekDay)).setText(titleItem.getHeaderTitle());
                ((TextView) header.findViewById(R.id.date)).setText(titleItem.getHeaderSubTitle());
                return header;
        }
        return null;
    }

    private View getEventView(TaskEntity item, View convertView) {
        final EventViewHolder holder;
        if (convertView == null) {
            // Lookups are done once per new row and cached in the holder stored as the view's tag;
            // recycled rows reuse them.
            convertView = mInflater.inflate(R.layout.task_list_event_history_item, null);
            holder = new EventViewHolder();
            holder.icon = (ImageView) convertView.findViewById(com.shockwave.pdfium.R.id.icon);
            holder.txtTitle = (TextView) convertView.findViewById(com.shockwave.pdfium.R.id.title);
            holder.txtDetail = (TextView) convertView.findViewById(R.id.detail);
            holder.txtTaskCompletedDate=(TextView)convertView.findViewById(R.id.task_completeddate);
            holder.txtTaskEditedDate=(TextView)convertView.findViewById(R.id.task_edited);
            holder.selectedItemLayout=(RelativeLayout) convertView.findViewById(R.id.selected_item);
            holder.iconTaskStatus=(ImageView)convertView.findViewById(R.id.iconTaskStatus);
            holder.iconSyncStatus=(ImageView)convertView.findViewById(R.id.iconSyncStatus);

            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }
        if (item instanceof EventTask) {
            final EventTask eventTask = (EventTask) item;
            holder.txtTitle.setText(eventTask.getName());
            // INVISIBLE rather than GONE keeps the row height steady when there is no description.
            if (!TextUtils.isEmpty(eventTask.getDescription())) {
                holder.txtDetail.setText(eventTask.getDescription());
                holder.txtDetail.setVisibility(View.VISIBLE);
            } else {
                holder.txtDetail.setVisibility(View.INVISIBLE);
            }
            // The tag carries the task so the single shared listener can tell which row was
            // clicked.
            holder.selectedItemLayout.setTag(eventTask);
            // Rows are recycled, so the listener is set to null when response history is hidden.
            // Otherwise a reused row would keep the previous task's click handler.
            if(!eventTask.isHideResponseHistory()) {
                holder.selectedItemLayout.setOnClickListener(Analytics.wrapClickListener("Task Details - " + eventTask.getName(), listener));
            }
            else
            {
                holder.selectedItemLayout.setOnClickListener(null);
            }

            GlideApp
                    .with(getContext())
                    .load(eventTask.getIconUri())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.icon);

            // The completed line appears only for complete tasks with a completion date. Text and
            // visibility are reset in the other case because recycled rows may carry old values.
            if(eventTask.isComplete() && eventTask.getCompletedDate()!=null) {
                holder.txtTaskCompletedDate.setText(mContext.getString(R.string.completed_on) + " "
                        + DateUtils.getFormattedDateTimeInLocalTime(mContext,
                        eventTask.getCompletedDate()));

                holder.txtTaskCompletedDate.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.txtTaskCompletedDate.setText("");
                holder.txtTaskCompletedDate.setVisibility(View.GONE);
            }
            if(eventTask.getEditedDate()!=null) {
                holder.txtTaskEditedDate.setText(mContext.getString(R.string.edited_on) + " "
                        + DateUtils.getFormattedDateTimeInLocalTime(mContext,
                        eventTask.getEditedDate()));

                holder.txtTaskEditedDate.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.txtTaskEditedDate.setText("");
                holder.txtTaskEditedDate.setVisibility(View.GONE);
            }
            setIconTask(item, holder.iconTaskStatus);
            setIconSyncStatus(item, holder.iconSyncStatus);
            // This only greys the text; whether the row responds to clicks is decided separately
            // above by isHideResponseHistory.
            if(shouldIgnoreClicks(eventTask)) {
                holder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.txtDetail.setTextColor(mContext.getResources().getColor(R.color.gray));
            }else {
                holder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                holder.txtDetail.setTextColor(mContext.getResources().getColor(R.color.light_gray));
            }

        }
        else if(item instanceof VisitTask)  {
            // Visit rows get the reminder icon and notes, always hide both date lines, and use the
            // shared click listener with a distinct analytics label.
            final VisitTask visitTask = (VisitTask) item;
            holder.txtTitle.setText(visitTask.getName());
            holder.txtDetail.setText(visitTask.getNotes());
            holder.selectedItemLayout.setTag(visitTask);
            holder.selectedItemLayout.setOnClickListener(Analytics.wrapClickListener("Task Acknowledgment Details - " + visitTask.getName(), listener));
            holder.txtTaskCompletedDate.setVisibility(View.GONE);
            holder.txtTaskEditedDate.setVisibility(View.GONE);
            ImageView icon = (ImageView) convertView.findViewById(com.shockwave.pdfium.R.id.icon);
            icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.task_reminder));
        }
        return convertView;
    }

    /**
     * Casts to EventTask, so it must only be called for event rows, as getEventView does. A missed
     * task that allows late completion gets the same tag as an incomplete one.
     */
    private void setIconTask(TaskEntity item, ImageView iconTask) {
        final EventTask eventTask =((EventTask) item);
        iconTask.setVisibility(View.VISIBLE);
        switch (eventTask.getCompletionStatus()) {
            case COMPLETED:
                iconTask.setImageResource(R.drawable.task_tag_completed);
                break;
            case MISSED:
                if (eventTask.isAllowLateCompletion()) {
                    iconTask.setImageResource(R.drawable.tasks_tag_allow_complete);
                } else {
                    iconTask.setImageResource(R.drawable.tasks_icon_missed);
                }
                break;
            case INCOMPLETE:
                iconTask.setImageResource(R.drawable.tasks_tag_allow_complete);
                break;
            default:

                // With no completion status, the icon appears only while the task's expiration is
                // still ahead of now; otherwise it is removed from layout.
                if (eventTask.getLocalExpirationDateTime() != null && eventTask.getLocalExpirationDateTime().isAfter(LocalDateTime.now())) {
                    iconTask.setImageResource(R.drawable.tasks_tag_allow_complete);
                } else {
                    iconTask.setVisibility(View.GONE);
                }
                break;        }

    }

    private void setIconSyncStatus(TaskEntity item, ImageView iconSync) {

        final EventTask eventTask =((EventTask) item);
        // Sync state is looked up in the request queue by the task's id, so rows reflect pending
        // or failed uploads.
        final OfflineRequestQueue.SyncStatus syncStatus = CentrosHealth.getRequestQueue().getSyncStatusForEntityId(eventTask.getId());
        switch (syncStatus) {
            case NONE:
                // INVISIBLE keeps the icon's space so titles stay aligned between synced and
                // unsynced rows.
                iconSync.setVisibility(View.INVISIBLE);
                break;
            case RECOVERABLE:
                iconSync.setVisibility(View.VISIBLE);
                iconSync.setImageResource(R.drawable.sync_warning);
                break;
            case UNRECOVERABLE:
                iconSync.setVisibility(View.VISIBLE);
                iconSync.setImageResource(R.drawable.sync_error);
                break;
        }

    }

    /**
     * True only for tasks that skip the mobile details screen and whose navigation target is the
     * history screen.
     */
    private boolean shouldIgnoreClicks(final EventTask eventTask) {
        return eventTask.isSkipMobileTaskDetailsScreen() && TaskUtils.getTarget(eventTask, true) == TaskUtils.EventNavigationTarget.HISTORY ;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to fall in 0 to this count minus one, so each TYPE's
        // getType value must stay within the number of TYPE constants.
        return TaskEntity.TYPE.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned at the top of the list while scrolling.
        return viewType == TaskEntity.TYPE.TITLE.getType();
    }

    @Override
    public int getPositionForSection(int section) {
        // A section index past the end is clamped to the last section. Example: with three
        // sections, a request for 5 returns the header position of section 2.
        return sections[section >= sections.length ? sections.length - 1 : section].listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position past the end is clamped to the last row, whose stamped section number is
        // returned.
        return getItem(position >= getCount() ? getCount() - 1 : position).sectionPosition;
    }

    @Override
    public TaskEntity[] getSections() {
        return sections;
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String id) {

        // Only event code 131 is handled. Each event in data whose id matches triggers a redraw of
        // the existing rows, without regrouping them.
        if (eventCode == 131) {
            if (data != null) {

                for (TaskEntity item : data) {
                    if (item instanceof EventTask) {
                        final EventTask event = (EventTask) item;
                        if (event.getId().equals(id)) {
                            super.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private static final class EventViewHolder {
        private ImageView icon;
        private ImageView iconTaskStatus;
        private ImageView iconSyncStatus;
        private TextView txtTitle;
        private TextView txtDetail;
        private TextView txtTaskCompletedDate;
        private TextView txtTaskEditedDate;
        private RelativeLayout selectedItemLayout;

    }


}
