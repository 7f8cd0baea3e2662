/*
 * Binds EntryWrapper rows to the adherence list item layout, showing each entry's date, time and
 * status. Row views are recycled through a Holder kept in the view's tag.
 */
package com.fenvalia.centroshealth.ui.status;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.util.List;

class EntryWrapperAdapter extends ArrayAdapter<EntryWrapper> {

    public EntryWrapperAdapter(AdherenceListFragment adherenceListFragment, List<EntryWrapper> eventTasks) {
        super(adherenceListFragment.getActivity(), R.layout.adherence_list_item, eventTasks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntryWrapper eventTask = getItem(position);
        Holder holder = null;
        // A new row is inflated and its three text views are cached in the Holder tag, so recycled
        // rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adherence_list_item, null, false);
            holder = new Holder();
            holder.dateTextView = convertView.findViewById(R.id.date);
            holder.timeTextView = (TextView)convertView.findViewById(com.shockwave.pdfium.R.id.time);
            holder.takenTextView = (TextView)convertView.findViewById(R.id.taken);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (eventTask == null) {
            return convertView;
        }
        String date = null;
        String time = null;
        // Padding rows have no date, so both texts are set empty instead of keeping a recycled
        // row's values.
        if (eventTask.getDate() != null) {
            date = DateUtils.getNativeDate(getContext(), eventTask.getDate());
            time = DateUtils.getNativeTime(getContext(), eventTask.getDate());
        }
        if (!TextUtils.isEmpty(date)) {
            holder.dateTextView.setText(date);
        } else {
            holder.dateTextView.setText("");
        }
        if (!TextUtils.isEmpty(time)) {
            holder.timeTextView.setText(time);
        } else {
            holder.timeTextView.setText("");
        }
        // Missed rows make the status INVISIBLE, which keeps its space. Other rows set it VISIBLE
        // again because the recycled view may have belonged to a missed row.
        if(eventTask.isMissed()){
            holder.takenTextView.setVisibility(View.INVISIBLE);
        }else {
            holder.takenTextView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(eventTask.getStatus())) {
                holder.takenTextView.setText(eventTask.getStatus());
            } else {
                holder.takenTextView.setText("");
            }
        }
        return convertView;
    }

    private static class Holder {
        private TextView dateTextView;
        private TextView timeTextView;
        private TextView takenTextView;
    }

}
