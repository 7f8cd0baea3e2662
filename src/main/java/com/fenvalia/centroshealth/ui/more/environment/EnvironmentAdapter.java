/*
 * Renders a fixed array of environment strings as list rows, colouring the row whose string
 * appears inside the value stored under "environmentKey" in the "network_preff" preferences. That
 * stored value is read once, in the constructor, so the highlight reflects the choice saved when
 * the adapter was built. getCount, getItem and getView all read the same array, so positions stay
 * in step.
 */
package com.fenvalia.centroshealth.ui.more.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.earlylook.R;

public class EnvironmentAdapter extends ArrayAdapter<String> {
    private String[] dataArr;
    private String serverURL;
    private LayoutInflater mInflator;
    private Context mContext;
    private int resource;
    private ColorStateList defaultTextColors;

    public EnvironmentAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataArr = objects;
        final SharedPreferences prefs = mContext.getSharedPreferences(
       "network_preff", 0);
        serverURL = prefs.getString("environmentKey", "");
        resource=textViewResourceId;
    }

    @Override
    public int getCount() {
        return dataArr.length;
    }

    @Override
    public String getItem(int position) {
        return dataArr[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a reused view keeps the colour from its previous position, which
        // is why both branches below set the colour explicitly.
        if (convertView == null) {
            convertView = mInflator.inflate(resource, parent, false);
        }

        TextView mRowTextView = (TextView) convertView
                .findViewById(android.R.id.text1);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.more_layout);
        mRowTextView.setText(dataArr[position]);
        // Captured on the first call, before any highlight is applied, so it holds the layout's
        // own colours and can restore rows that were highlighted earlier.
        if (defaultTextColors == null) {
            defaultTextColors = mRowTextView.getTextColors();
        }

        // Highlight the environment that is currently selected
        if (serverURL.contains(dataArr[position])) {
            mRowTextView.setTextColor(mContext.getResources().getColor(R.color.centros_blue));
        } else {
            mRowTextView.setTextColor(defaultTextColors);
        }
        // The tag carries the row's string; the inflated layout must contain more_layout, or this
        // line throws a NullPointerException.
        layout.setTag(dataArr[position]);
        return convertView;
    }
}
