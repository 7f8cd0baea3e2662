/*
 * Adapts a list of PatientEventNotification objects to rows that show an event name and a
 * formatted time. Rows are recycled through a ViewHolder kept in each view's tag. The whole list
 * can be replaced through notifyDataSetChanged.
 */
package com.fenvalia.centroshealth.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.PatientEventNotification;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private Context mContext;
    private List<PatientEventNotification> eventNotificationList;
    private LayoutInflater mInflater;

    public NotificationAdapter(Context context, List<PatientEventNotification> eventNotificationList) {
        this.mContext = context;
        // The list is kept by reference, not copied, and it must be non-null because getCount
        // calls size on it.
        this.eventNotificationList = eventNotificationList;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return eventNotificationList.size();
    }

    @Override
    public PatientEventNotification getItem(int position) {
        return eventNotificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not tied to a particular notification.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PatientEventNotification patientEventNotification = getItem(position);
        // Only a newly inflated row looks up its text views; a recycled row gets them back from
        // the holder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notification_row_item, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.notificationTitle);
            holder.txtTime = (TextView) convertView.findViewById(R.id.notificationTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The event task is looked up by the notification's id on every bind; the title is set
        // from the task when one is found, and cleared otherwise.
        EventTask eventTask = ApiManager.getInstance().getEventManager().getEventById(patientEventNotification.getId());
        if (null != eventTask) {
            holder.txtTitle.setText(eventTask.getName());
        } else {
            holder.txtTitle.setText("");
        }

        // The notification's local date-time is turned into a DateTime, and DateUtils then turns
        // that into the display string.
        holder.txtTime.setText(DateUtils.getServerFormattedLocalDateTimeString(patientEventNotification.getLocalDateTime().toDateTime()));

        return convertView;
    }

    /**
     * Caches a row's two text views so that binding avoids repeated view lookups.
     */
    private static final class ViewHolder {
        private TextView txtTitle;
        private TextView txtTime;
    }

    /**
     * Swaps in the new list reference before notifying, so the list redraws with the new rows and
     * count.
     */
    public void notifyDataSetChanged(List<PatientEventNotification> eventNotifications) {
        eventNotificationList = eventNotifications;
        super.notifyDataSetChanged();
    }
}
