/*
 * Adapts a list of visits into a two-section list for a pinned-header list view that also supports
 * section indexing. generateDataset rebuilds the rows in this order: a visits title, then one row
 * per visit or a single no-visit placeholder, then a location title, then one clinic-info row. It
 * stamps each row with its section and list position and records the two titles in sections.
 * getView dispatches on each row's TYPE to a builder that reuses recycled rows through cached view
 * holders. The clinic-info row is filled from the SiteUser given to setSiteUser, and visit rows
 * wire the caller's click listener. The list passed to the constructor is not shown until
 * generateDataset or notifyDataSetChanged(List) runs, and sections stays null until then.
 */
package com.fenvalia.centroshealth.ui.tools.clinic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.custom.PinnedSectionListView;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticky header adapter listing the scheduled visits and the clinic information.
 *
 */

public class ClinicInformationAdapter extends ArrayAdapter<VisitTask>  implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    private LayoutInflater mInflater;
    /**
     * Title row of each section, indexed by section number; replaced on every rebuild.
     */
    private VisitTask[] sections;
    /**
     * Source visits. The adapter's own rows are built from this list by generateDataset and are
     * not kept in sync with it afterwards.
     */
    private List<VisitTask> data;
    private Context context;
    /**
     * Caller-supplied listener, attached to the date and detail views of every visit row.
     */
    private View.OnClickListener listener;
    /**
     * Contact data for the clinic-info row. While it is null, that row keeps whatever it last
     * showed, or the inflated defaults.
     */
    private SiteUser user;
    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     */
    ClinicInformationAdapter(Context context, final int resource, final int textViewResourceId, List<VisitTask> data,
                             View.OnClickListener listener) {
        // ArrayAdapter starts with no items; data is only copied into rows by generateDataset.
        super(context, resource, textViewResourceId);
        this.context=context;
        this.data=data;
        this.listener=listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Swaps in a new source list, rebuilds every row from scratch, then notifies the list view.
     * The inherited no-argument notifyDataSetChanged does not rebuild anything.
     */
    public void notifyDataSetChanged(List<VisitTask> data) {
        this.data=data;
        generateDataset(true);
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per TaskEntity.TYPE constant. ListView requires each value from
        // getItemViewType to lie between zero and this count minus one.
        TaskEntity.TYPE[] result=TaskEntity.TYPE.values();
        return result.length;
    }

    @Override
    public int getItemViewType(int position) {
        VisitTask task = (VisitTask) getItem(position);
        // Rows are recycled only between items of the same type, which is what lets each builder
        // cast a recycled row's tag to its own holder class.
        return task.getType().getType();
    }
    @Override
    public boolean isItemViewTypePinned(int position) {
        return position==TaskEntity.TYPE.TITLE.getType();
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range section numbers are clamped to the last section. With three visits, for
        // example, asking for section 5 returns 4, the list position of the location title.
        if (section >= sections.length) {
            section = sections.length - 1;
        }
        return sections[section].listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end are clamped to the final row, which after a rebuild is the
        // clinic-info row in section 1.
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return ((VisitTask)getItem(position)).sectionPosition;
    }

    @Override
    public VisitTask[] getSections() {
        return sections;
    }

    /**
     * Build the list: a visits header, the visits (or a no-visit entry), then a location header
     * and the clinic information entry.
     *
     * @param clear Clear the current values in the adapter
     */
    public void generateDataset(final boolean clear) {
        // A null source is treated as empty, which produces the single no-visit row.
        if(data==null){
            data=new ArrayList<>();
        }
        // With clear false, the new rows are appended after the existing ones, while sections is
        // still replaced.
        if (clear) clear();

        // Always two sections: scheduled visits and location.
        final int sectionsNumber = 2;
        final int rows = data.size()==0?1:data.size();

        // One slot per section; indices 0 and 1 are registered below, one per title.
        prepareSections(sectionsNumber);

        // listPosition counts adapter rows and sectionPosition counts sections. With two visits,
        // the rows are 0 visits title, 1 and 2 visits, 3 location title and 4 clinic info.
        int sectionPosition = 0, listPosition = 0;
        //add title for visit list
        VisitTask t = new VisitTask();
        t.setName(context.getString(R.string.scheduled_appointments));
        t.setType(TaskEntity.TYPE.TITLE);
        t.sectionPosition = sectionPosition ;
        t.listPosition = listPosition ;
        // Registering the title makes its list position the answer to getPositionForSection(0).
        onSectionAdded(t, sectionPosition);
        add(t);

        //visits
       if(data.size()>0){
           for (int i = 0; i < data.size(); i++) {
               listPosition++;
               VisitTask task = data.get(i);
               // The caller's own VisitTask objects are changed here: their type and positions are
               // overwritten on every rebuild.
               task.setType(TaskEntity.TYPE.VISITS_DATA);
               task.sectionPosition = 0;
               task.listPosition = listPosition;
               add(task);
           }
       }else{
           listPosition++;
           VisitTask task = new VisitTask();
           // Without visits, a placeholder keeps one row under the first title so the section is
           // not empty.
           task.setType(TaskEntity.TYPE.NO_VISIT);
           task.sectionPosition = 0;
           task.listPosition = listPosition;
           add(task);
       }
        // my location
        listPosition++;
        // second section
        sectionPosition++;

        // The first new entry in each section is our Title entry.
        t = new VisitTask();
        t.setName(context.getString(R.string.my_location));
        t.setType(TaskEntity.TYPE.TITLE);
        t.sectionPosition = sectionPosition;
        t.listPosition = listPosition;
        // Section 1 registers its title the same way, before its only data row is added.
        onSectionAdded(t, sectionPosition);
        add(t);
        // clinic info
        listPosition++;
        VisitTask task = new VisitTask();
        // The clinic-info entry holds no data; getVisitInfo fills its row from user when it is
        // drawn.
        task.setType(TaskEntity.TYPE.VISIT_INFO);
        task.sectionPosition = sectionPosition;
        task.listPosition = listPosition;
        add(task);
    }

    /**
     * Prepare sections.
     *
     * @param sectionsNumber How many sections are needed.
     */
    private void prepareSections(int sectionsNumber) {
        sections = new VisitTask[sectionsNumber];
    }

    /**
     * Register a new section.
     *
     * @param dummyItem       Title entry of the new section.
     * @param sectionPosition The adapter position of the section
     */
    private void onSectionAdded(VisitTask dummyItem, int sectionPosition) {
        sections[sectionPosition] = dummyItem;
    }


    /**
     * Builds the row for the item at the given position according to its type.
     *
     * @param position    The index position in the data set of the item
     * @param convertView A view to reuse, if any
     * @param parent      The parent list of the convertView
     * @return A fully rendered widget (row) to be inserted into the parent list
     */

    @Override public View getView(final int position, View convertView, final ViewGroup parent) {
        final VisitTask task = (VisitTask)getItem(position);
        // Each row's TYPE picks its builder. NO_VISIT, and any type not listed, inflates a fresh
        // empty-state layout without reusing convertView.
        switch (task.getType()){
            case TITLE:
                return getTitleView(task,convertView,parent);
            case VISITS_DATA:
                return getVisitView(task,convertView,parent);
            case VISIT_INFO:
                return getVisitInfo(task,convertView,parent);
            case NO_VISIT:
                return mInflater.inflate(R.layout.clinic_visit_no_item, parent, false);
        }
        return mInflater.inflate(R.layout.clinic_visit_no_item,parent,false);
    }

    private View getVisitInfo(final VisitTask task,View convertView, ViewGroup parent){
        final ClinicInfoHolder holder;
        // Views are looked up once per inflated row and cached in its tag. A recycled row reuses
        // that holder, which relies on the view types keeping clinic-info rows apart from other
        // row kinds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.clinic_visit_detail_item, parent, false);
            holder = new ClinicInfoHolder();
            holder.facility_layout = (LinearLayout)convertView.findViewById(R.id.facility_layout);
            holder.facilityTxt = (TextView)convertView.findViewById(R.id.facility);
            holder.contactsLayout=(LinearLayout)convertView.findViewById(R.id.contactsLayout);
            holder.location_layout = (LinearLayout)convertView.findViewById(R.id.location_layout);
            holder.locationTxt = (TextView)convertView.findViewById(R.id.location);
            holder.phone_layout = (LinearLayout)convertView.findViewById(R.id.phone_layout);
            holder.phoneTxt = (TextView)convertView.findViewById(R.id.phone);
            holder.layout_hours = (LinearLayout)convertView.findViewById(R.id.layout_hours);
            holder.hourTxt = (TextView)convertView.findViewById(R.id.hours);
            holder.emailLayout = (LinearLayout)convertView.findViewById(R.id.email_layout);
            holder.emailTxt = (TextView)convertView.findViewById(R.id.email2);
            holder.webLayout =(LinearLayout) convertView.findViewById(R.id.primary_web_layout);
            holder.webText = (TextView)convertView.findViewById(R.id.primary_website);
            convertView.setTag(holder);
        } else {
            holder = (ClinicInfoHolder) convertView.getTag();
        }
        // Without a site user nothing is rebound, so the row keeps its previous or default
        // contents.
        if(user!=null){
            if(!TextUtils.isEmpty(user.getFacilityName())){
                holder.facilityTxt.setText(user.getFacilityName());
                holder.facility_layout.setVisibility(View.VISIBLE);
            }else{
                holder.facility_layout.setVisibility(View.GONE);
            }
            // Location
            StringBuffer strLocation=new StringBuffer();
            // Address parts are appended only when non-empty. Both address fields end with a
            // newline, the city takes ", ", and the zip gets " - " in front. Address1 "1 Elm St",
            // city "Austin", state "TX" and zip "78701" give "1 Elm St\nAustin, TX - 78701".
            strLocation.append(!TextUtils.isEmpty(user.getAddress1())?user.getAddress1()+"\n":"");
            strLocation.append(!TextUtils.isEmpty(user.getAddress2())?user.getAddress2()+"\n":"");
            strLocation.append(!TextUtils.isEmpty(user.getCity())?user.getCity()+", ":"");
            strLocation.append(!TextUtils.isEmpty(user.getState())?user.getState():"");
            strLocation.append(!TextUtils.isEmpty(user.getZipCode())?" - "+user.getZipCode():"");

            // The location row is hidden only when every address part is empty.
            if(!TextUtils.isEmpty(strLocation.toString())){
                holder.locationTxt.setText(strLocation.toString());
                holder.location_layout.setVisibility(View.VISIBLE);
                holder.location_layout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        ((CentrosHomeActivity)context).getLogger().debug("{} view tapped of {} screen",context.getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                        // The map is opened with the formatted text shown on screen, read at tap
                        // time.
                        AppUtils.showMap(context,holder.locationTxt.getText().toString());
                    }
                });
            }else{
                holder.location_layout.setVisibility(View.GONE);
            }
            // phone number
            if(!TextUtils.isEmpty(user.getPhone())){
                holder.phoneTxt.setText(user.getPhone());
                holder.phone_layout.setVisibility(View.VISIBLE);
                // The number is kept as the tag and read back from the tapped view when calling.
                holder.phone_layout.setTag(user.getPhone());
                holder.phone_layout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        ((CentrosHomeActivity)context).getLogger().debug("{} view tapped of {} screen",context.getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                        AppUtils.callToNo((String)v.getTag());
                    }
                });
            }else{
                holder.phone_layout.setVisibility(View.GONE);
            }
            // hours
            if(!TextUtils.isEmpty(user.getHours())){
                holder.hourTxt.setText(user.getHours());
                holder.layout_hours.setVisibility(View.VISIBLE);
            }else{
                holder.layout_hours.setVisibility(View.GONE);
            }
            //email
            if(!TextUtils.isEmpty(user.getEmail())){
                holder.emailTxt.setText(user.getEmail());
                holder.emailLayout.setVisibility(View.VISIBLE);
                holder.emailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        ((CentrosHomeActivity)context).getLogger().debug("{} view tapped of {} screen",context.getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                        // The mail composer gets the address currently displayed in the row.
                        AppUtils.composeMail(context,holder.emailTxt.getText().toString());
                    }
                });
            }else{
                holder.emailLayout.setVisibility(View.GONE);
            }
            //website
            if(!TextUtils.isEmpty(user.getSiteLink())){
                holder.webText.setText(user.getSiteLink());
                holder.webLayout.setVisibility(View.VISIBLE);
                // As with the phone row, the link travels in the tag and the listener reads it
                // from the view.
                holder.webLayout.setTag(user.getSiteLink());
                holder.webLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        ((CentrosHomeActivity)context).getLogger().debug("{} view tapped of {} screen",context.getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                        AppUtils.openLink((String)v.getTag());
                    }
                });
            }else{
                holder.webLayout.setVisibility(View.GONE);
            }

            //additional contacts
            if(user.getAdditionalContacts()!=null&&user.getAdditionalContacts().size()!=0){
                // Shown only for a non-null, non-empty contact list. A tap asks the hosting
                // context, cast to FragmentChangeListener, to switch screens with an
                // ACTION_CLINIC_CONTACT_DETAIL intent.
                holder.contactsLayout.setVisibility(View.VISIBLE);
                holder.contactsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        ((CentrosHomeActivity)context).getLogger().debug("{} view tapped of {} screen",context.getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                        Intent intent=new Intent(IntentEnum.ACTION_CLINIC_CONTACT_DETAIL.getActionString());
                        ((FragmentChangeListener)context).changeFragment(intent);

                    }
                });
            }else{
                holder.contactsLayout.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    private View getVisitView(final VisitTask task,View row, ViewGroup parent){
        final VisitItemHolder holder;
        if (row == null) {
            row = mInflater.inflate(R.layout.clinic_visit_list_item, parent, false);
            holder = new VisitItemHolder();
            holder.txtDate = (TextView)row.findViewById(R.id.date);
            holder.visitDetails = (TextView)row.findViewById(R.id.visitDetail);
            row.setTag(holder);
        } else {
            holder = (VisitItemHolder) row.getTag();
        }
        // Listener and tags are reset on every bind, so a recycled row hands the listener the task
        // it now shows, not the one it held before.
        holder.txtDate.setOnClickListener(listener);
        holder.visitDetails.setOnClickListener(listener);
        holder.txtDate.setTag(task);
        holder.visitDetails.setTag(task);
       // Only the date text is bound here; the detail view keeps the text its layout defines.
       holder.txtDate.setText(DateUtils.
                getDeviceMediumDateTimeString(" "+context.getString(R.string.date_at)+" ",task.getStartDate(),context));
        return row;
    }

    private View getTitleView(final VisitTask task,View row, ViewGroup parent){
        if (row == null) {
            row = mInflater.inflate(R.layout.clinic_list_header, parent, false);
        }
          // The header layout's root view must be a TextView for this cast to succeed.
          TextView sectionText = (TextView)row;
        sectionText.setText(task.getName());
        return row;
    }

    public void setSiteUser(SiteUser siteUser){
        // The list is not notified, so the new user only appears when rows are next bound.
        this.user=siteUser;
    }

    /**
     * Cached views of the clinic-info row, stored in that row's tag.
     */
    private static final class ClinicInfoHolder {
        private LinearLayout facility_layout;
        private TextView facilityTxt;
        private LinearLayout contactsLayout;
        private LinearLayout location_layout;
        private TextView locationTxt;
        private LinearLayout phone_layout;
        private TextView phoneTxt;
        private LinearLayout layout_hours;
        private TextView hourTxt;
        private LinearLayout emailLayout;
        private TextView emailTxt;
        private LinearLayout webLayout;
        private TextView webText;
    }

    /**
     * Cached date and detail views of a visit row, stored in its tag.
     */
    private static final class VisitItemHolder{
        private TextView txtDate;
        private TextView visitDetails;
    }

}
