/*
 * Binds a site user's additional contacts to list rows, each showing a name, an optional job
 * title, and phone and email sections that act on tap. The fragment creates it with no list and
 * later swaps one in through notifyDataSetChanged(List), which getCount, getItem and getView all
 * read. getView reuses row views through a ViewHolder kept in the view tag, so each section is
 * either filled or hidden on every bind to keep a recycled row's values from showing. A tap on the
 * phone or email section reads the value from that section's tag and passes it to AppUtils to
 * place a call or compose a mail.
 */
package com.fenvalia.centroshealth.ui.tools.clinic.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.SiteUserAdditionalContact;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

import java.util.List;

/**
 * The superclass gets only context and resource, so its own storage stays empty; getCount and
 * getItem are overridden to read the contacts field instead.
 */
public class ClinicContactAdapter extends ArrayAdapter<SiteUserAdditionalContact> {
    private Context context;
    private int resource;
    /**
     * May be null, in which case getCount reports 0 and no rows are requested.
     */
    private List<SiteUserAdditionalContact> contacts;
    private LayoutInflater mInflator;

    public ClinicContactAdapter(Context context, int resource, List<SiteUserAdditionalContact> siteUser) {
        super(context, resource);
        this.context = context;
        this.contacts = siteUser;
        this.resource = resource;
        this.mInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Replaces the list reference rather than copying it, then asks the list view to redraw;
     * passing null empties the list.
     */
    public void notifyDataSetChanged(List<SiteUserAdditionalContact> contacts) {
        this.contacts = contacts;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (contacts != null) {
            return contacts.size();
        }
        return 0;
    }

    @Override
    public SiteUserAdditionalContact getItem(int position) {
        // No bounds or null check, so callers must stay within getCount.
        return contacts.get(position);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mInflator.inflate(resource, null);
            holder = new ViewHolder();
            holder.nameTxt = (TextView) view.findViewById(R.id.name);
            holder.clinicPhone = (TextView) view.findViewById(R.id.clinic_phone);
            holder.clinicEmail = (TextView) view.findViewById(R.id.email2);
            holder.jobTitle = (TextView) view.findViewById(R.id.jobTitle);
            holder.phoneLayout = (LinearLayout) view.findViewById(R.id.primary_phone_layout);
            holder.emailLayout = (LinearLayout) view.findViewById(R.id.primary_email_layout);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SiteUserAdditionalContact siteUser = contacts.get(pos);


        // When both name parts are empty, the name view is cleared.
        if (!TextUtils.isEmpty(siteUser.getFirstName()) || !TextUtils.isEmpty(siteUser.getLastName())) {
            // Empty parts become "" and trim removes the joining space, so a first name "A" with
            // no last name shows as "A".
            holder.nameTxt.setText(((TextUtils.isEmpty(siteUser.getFirstName()) ? "" : siteUser.getFirstName()) + " "
                    + (TextUtils.isEmpty(siteUser.getLastName()) ? "" : siteUser.getLastName())).trim());
        } else {
            holder.nameTxt.setText("");
        }
        // When absent the title is hidden with GONE rather than cleared, so a recycled row's old
        // text stays in the view but takes no space.
        if(!TextUtils.isEmpty(siteUser.getTitle())) {
            holder.jobTitle.setText(siteUser.getTitle());
            holder.jobTitle.setVisibility(View.VISIBLE);
        } else {
            holder.jobTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(siteUser.getPhone())) {
            holder.clinicPhone.setText(siteUser.getPhone());
            holder.phoneLayout.setVisibility(View.VISIBLE);
            // The number is kept in the layout's tag so the listener reads the current row's value
            // at tap time; setting a new listener on each bind replaces the one left from a
            // recycled row.
            holder.phoneLayout.setTag(siteUser.getPhone());
            holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assumes the adapter's context is a CentrosHomeActivity; any other context
                    // fails this cast.
                    CentrosHomeActivity activity = (CentrosHomeActivity) context;
                    activity.getLogger().debug("{} view tapped of {} screen",
                            context.getResources().getResourceEntryName(view.getId()),
                            ClinicContactAdapter.class.getSimpleName());
                    Analytics.createTapEvent("Additional Contacts - Call Contact");
                    String number = (String) view.getTag();
                    AppUtils.callToNo(number);
                }
            });
        } else {
            holder.phoneLayout.setVisibility(View.GONE);
        }

        // Follows the phone block, except that its tap sends no analytics event.
        if (!TextUtils.isEmpty(siteUser.getEmail())) {
            holder.emailLayout.setVisibility(View.VISIBLE);
            holder.emailLayout.setTag(siteUser.getEmail());
            holder.clinicEmail.setText(siteUser.getEmail());
            holder.emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CentrosHomeActivity activity = (CentrosHomeActivity) context;
                    activity.getLogger().debug("{} view tapped of {} screen",
                            context.getResources().getResourceEntryName(view.getId()),
                            ClinicContactAdapter.class.getSimpleName());
                    String email = (String) view.getTag();
                    AppUtils.composeMail(context, email);
                }
            });
        } else {
            holder.emailLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches one row's child views; being static it holds no reference to the adapter.
     */
    private static final class ViewHolder {
        private TextView clinicPhone;
        private TextView clinicEmail;
        private TextView nameTxt;
        private TextView jobTitle;
        private LinearLayout phoneLayout;
        private LinearLayout emailLayout;
    }
}
