/*
 * Builds the rows of the site-based task list. Each EventTask is inflated into one of two row
 * layouts, depending on whether it is complete, and shows its name and description, with null
 * shown as an empty string. The row's clickable container carries the task as its tag, so one
 * shared click listener can tell which task was tapped. The list the rows come from can be
 * replaced through notifyDataSetChanged(List).
 */
package com.fenvalia.centroshealth.ui.sitebasedtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.custom.PinnedSectionRefreshListView;
import com.fenvalia.earlylook.R;

import java.util.List;

public class SiteBasedTaskAdapter extends ArrayAdapter<EventTask> implements PinnedSectionRefreshListView.PinnedSectionListAdapter, SectionIndexer {

    /**
     * The list that getCount and getItem read; it starts as the constructor's list.
     */
    private List<EventTask> eventTasks;
    private View.OnClickListener listener;
    private LayoutInflater mInflator;

    SiteBasedTaskAdapter(Context context, int layoutResourceId, List<EventTask> eventTasks, View.OnClickListener listener) {
        super(context, layoutResourceId, eventTasks);
        this.mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eventTasks = eventTasks;
        this.listener = listener;
    }

    /**
     * Swaps the list that getCount and getItem read, then asks the view to redraw. This is how new
     * query results reach the rows.
     */
    public void notifyDataSetChanged(List<EventTask> eventTasks) {
        this.eventTasks = eventTasks;
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Gives the same answer for every position: rows are pinned only when the app is not in
        // site-based mode.
        return !CentrosHealth.isSiteBased();
    }

    @Override
    public int getCount() {
        return this.eventTasks.size();
    }

    @Override
    public EventTask getItem(int position) {
        return this.eventTasks.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;  // enabled and disabled row layouts
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View sitebasedTaskViewRow = new View(getContext()); //default

        EventTask eventTask = getItem(position);
        if (eventTask != null) {
            // Completed tasks get the disabled layout and open ones the normal layout; a fresh row
            // is inflated on each call.
            int layoutResourceId = eventTask.isComplete() ? R.layout.sitebased_task_listview_item_disabled : R.layout.sitebased_task_listview_item;
            sitebasedTaskViewRow = mInflator.inflate(layoutResourceId, parent, false);
            LinearLayout selectedItem = sitebasedTaskViewRow.findViewById(R.id.selected_item);
            TextView sitebasedTaskTitleTextView = sitebasedTaskViewRow.findViewById(R.id.sitebasedTaskTitle);
            TextView sitebasedTaskSubTitleTextView = sitebasedTaskViewRow.findViewById(R.id.sitebasedTaskSubTitle);
            sitebasedTaskTitleTextView.setText(eventTask.getName() != null ? eventTask.getName() : "");
            sitebasedTaskSubTitleTextView.setText(eventTask.getDescription() != null ? eventTask.getDescription() : "");

            // The click listener reads this tag back to find the tapped task.
            selectedItem.setTag(eventTask);
            selectedItem.setOnClickListener(listener);
        }

        return sitebasedTaskViewRow;
    }

    @Override
    public int getPositionForSection(int i) {
        // No sections are used: every position maps to section 0, and the section array is empty.
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }
}
