/*
 * Binds an array of option labels to list rows for the More tab, one label per row, and lets the
 * array be swapped later through notifyDataSetChanged.
 */
package com.fenvalia.centroshealth.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.earlylook.R;

/**
 * Adapter for the list of the options (Settings, About, Logout, Local Notifications)
 * in the More tab.
 */
public class MoreAdapter extends ArrayAdapter<String> {


    private LayoutInflater mInflator;
    private String[] dataArr;
    private int resource;

    public MoreAdapter(Context context, int resource, String[] data) {
        super(context, resource, data);
        mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataArr = data;
        this.resource = resource;
    }

    /**
     * getCount, getItem and getView all read dataArr rather than the data ArrayAdapter was
     * constructed with, so replacing the array here is what makes the new labels and count take
     * effect.
     */
    public void notifyDataSetChanged(String[] data) {
        dataArr = data;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataArr.length;
    }

    @Override
    public String getItem(int pos) {
        return dataArr[pos];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflator.inflate(resource, parent, false);
        }

        TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.more_layout);

        text1.setText(dataArr[position]);
        // The label is stored as the tag of the row's more_layout view, and MoreFragment reads a
        // row tag back to pick the option to run.
        layout.setTag(dataArr[position]);
        return convertView;
    }

}
