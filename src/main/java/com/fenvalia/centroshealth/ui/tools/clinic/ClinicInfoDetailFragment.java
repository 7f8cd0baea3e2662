/*
 * Shows one clinic visit, taken from the fragment arguments under "CLASS_OBJECT", with the site's
 * contact details. onCreateView fills the subject, start date, instructions and address straight
 * from that task. It then subscribes to an asynchronous lookup of the stored site user and fills
 * the phone, email, hours and website rows from its result. Each contact row gets a tap handler
 * that logs the tap and opens the dialer, mail composer, map or browser. If no task is supplied,
 * the layout is returned without being filled, though the back hook is still registered.
 */
package com.fenvalia.centroshealth.ui.tools.clinic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.custom.ExpandableTextView;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

/**
 * Shows the details of a single clinic visit together with the site contact information.
 */
public class ClinicInfoDetailFragment extends BaseFragment {

    private TextView address;
    private TextView phoneNo;
    /**
     * The visit being shown. It stays null when the arguments have no CLASS_OBJECT entry, and then
     * onCreateView skips all of the view binding.
     */
    private VisitTask task;

    public ClinicInfoDetailFragment() {
        // Required empty public constructor
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.clinic_visit_detail_view, container, false);
        if(getArguments()!=null&&getArguments().get("CLASS_OBJECT")!=null){
            // Both checks guard this cast. With no arguments bundle, or no entry under the key,
            // task keeps its current value, which is null on a fresh instance.
            task=(VisitTask)getArguments().get("CLASS_OBJECT");
        }
        if(task!=null){
            TextView title=(TextView)view.findViewById(R.id.title);
            title.setText(task.getCalenderDayEvent().getSubject());
            TextView date=(TextView)view.findViewById(R.id.date);
            date.setText(DateUtils.
                    getDeviceMediumDateTimeString(" "+getString(R.string.date_at)+" ",task.getStartDate(),getActivity()));
            // schedule instruction
            if(!TextUtils.isEmpty(task.getCalenderDayEvent().getDescription())&&!TextUtils.isEmpty(task.getNotes())){
                // Reached when both texts are non-empty; they are joined by a blank line, so a
                // description "Fast" and notes "Bring ID" show as "Fast\n\nBring ID". The branches
                // below show whichever one exists on its own.
                view.findViewById(R.id.appointment_layout).setVisibility(View.VISIBLE);
                ExpandableTextView appointmentInstruction =(ExpandableTextView) view.findViewById(R.id.appointment_instruction) ;
                appointmentInstruction.setText(task.getCalenderDayEvent().getDescription()+"\n\n"+task.getNotes());
            }else if(!TextUtils.isEmpty(task.getCalenderDayEvent().getDescription())){
                view.findViewById(R.id.appointment_layout).setVisibility(View.VISIBLE);
                ExpandableTextView appointmentInstruction =(ExpandableTextView) view.findViewById(R.id.appointment_instruction) ;
                appointmentInstruction.setText(task.getCalenderDayEvent().getDescription());
            }else if(!TextUtils.isEmpty(task.getNotes())){
                view.findViewById(R.id.appointment_layout).setVisibility(View.VISIBLE);
                ExpandableTextView appointmentInstruction =(ExpandableTextView) view.findViewById(R.id.appointment_instruction) ;
                appointmentInstruction.setText(task.getNotes());
            }else{
                // With neither text, the whole instruction section is removed from the layout
                // rather than shown empty.
                view.findViewById(R.id.appointment_layout).setVisibility(View.GONE);
            }
            // clinic address
            address=(TextView)view.findViewById(R.id.address);
            // Each comma becomes a line break and a space is put in front, so "12 Main St,
            // Springfield" displays as " 12 Main St\n Springfield".
            address.setText(" "+task.getLocation().replaceAll(",","\n"));
            view.findViewById(R.id.address_layout).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    ((CentrosHomeActivity)getActivity()).getLogger().debug("{} view tapped of {} screen",getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                    // The map helper receives the raw location string, not the reformatted text
                    // shown on screen.
                    AppUtils.showMap(getActivity(),task.getLocation());
                }
            });

            // fetch site user from local DB
            ApiManager.getInstance().getSiteUserManager().getSiteUserFromDBAsync().subscribe((siteUserOptional) -> {
                // The lambda runs when the lookup emits. An empty Optional only hides the phone
                // and email rows; the hours and website rows keep the visibility the layout gives
                // them.
                if (siteUserOptional.isPresent()) {
                    SiteUser user = siteUserOptional.get();
                    // contact phone no
                    if(!TextUtils.isEmpty(user.getPhone())){
                        // phoneNo is assigned only when the site user has a phone number.
                        phoneNo=(TextView)view.findViewById(R.id.phone);
                        phoneNo.setText(user.getPhone());
                        view.findViewById(R.id.primary_phone_layout).setOnClickListener(v -> {
                            // call to no
                            ((CentrosHomeActivity)getActivity()).getLogger().debug("{} view tapped of {} screen",getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                            // Only the call row records an analytics tap event; the email and
                            // website rows just write a debug log line.
                            Analytics.createTapEvent("Call Site");
                            AppUtils.callToNo(user.getPhone());
                        });
                    }else{
                        view.findViewById(R.id.primary_phone_layout).setVisibility(View.GONE);
                    }

                    // contact email id
                    if(!TextUtils.isEmpty(user.getEmail())){
                        TextView email =(TextView)view.findViewById(R.id.email2);
                        email.setText(user.getEmail());
                        view.findViewById(R.id.primary_email_layout).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(final View v) {
                                // compose mail
                                ((CentrosHomeActivity)getActivity()).getLogger().debug("{} view tapped of {} screen",getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                                AppUtils.composeMail(getActivity(),user.getEmail());
                            }
                        });
                    }else{
                        view.findViewById(R.id.primary_email_layout).setVisibility(View.GONE);
                    }
                    //hide additional contact
                    view.findViewById(R.id.contactsLayout).setVisibility(View.GONE);
                    // hours & days
                    if(!TextUtils.isEmpty(user.getHours())){
                        TextView hour =(TextView)view.findViewById(R.id.hours);
                        hour.setText(user.getHours());
                        // Hours visibility is set in both directions. The phone and email rows are
                        // only ever hidden and otherwise rely on the layout's default.
                        view.findViewById(R.id.layout_hours).setVisibility(View.VISIBLE);
                    }else{
                        view.findViewById(R.id.layout_hours).setVisibility(View.GONE);
                    }
                    //website
                    if(!TextUtils.isEmpty(user.getSiteLink())){
                        TextView siteLink =(TextView)view.findViewById(R.id.primary_website);
                        siteLink.setText(user.getSiteLink());
                        LinearLayout webLayout =(LinearLayout)view.findViewById(R.id.primary_web_layout);
                        webLayout.setVisibility(View.VISIBLE);
                        // The link is stored as the row's tag, and the listener reads it back from
                        // the tapped view.
                        webLayout.setTag(user.getSiteLink());
                        webLayout.setOnClickListener(v -> {
                            ((CentrosHomeActivity)getActivity()).getLogger().debug("{} view tapped of {} screen",getResources().getResourceEntryName(v.getId()),ClinicInfoDetailFragment.class.getSimpleName());
                            AppUtils.openLink((String) v.getTag());
                        });
                    }else{
                        view.findViewById(R.id.primary_web_layout).setVisibility(View.GONE);
                    }
                } else {
                    // no site user: hide the contact rows
                    view.findViewById(R.id.primary_phone_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.primary_email_layout).setVisibility(View.GONE);
                }
            });


        }
        // Registered whether or not a task was supplied, so the back event is tracked on every
        // path.
        setHook(new Analytics.BackHook("Visit - Back"));
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // Set on each resume, so returning to this screen from another one restores its title.
        setTitle(getString(R.string.visit_details));
    }


    @Override public String getAnalyticsCategory() {
        // Fixed analytics category for this screen.
        return "Site Connect";
    }

}
