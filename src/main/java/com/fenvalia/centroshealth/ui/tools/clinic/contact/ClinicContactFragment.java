/*
 * Lists the stored site user's additional contacts through ClinicContactAdapter. onCreateView
 * attaches an adapter with no data and registers an analytics back hook; onResume reloads the site
 * user each time the screen returns and passes its contacts to the adapter, or logs a warning when
 * no site user is stored.
 */
package com.fenvalia.centroshealth.ui.tools.clinic.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

public class ClinicContactFragment extends BaseFragment {

    private ListView listView;
    private ClinicContactAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clinic_contact_layout, null);

        listView = (ListView) view
                .findViewById(android.R.id.list);
        // The adapter starts with a null list and reports zero rows until onResume supplies
        // contacts.
        adapter = new ClinicContactAdapter(getActivity(), R.layout.clinic_contact_item, null);
        listView.setAdapter(adapter);
        setHook(new Analytics.BackHook("Additional Contacts - Back to Site Connect"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiManager.getInstance().getSiteUserManager().getSiteUserFromDBAsync()
                .subscribe(siteUserOptional -> {
                    if (siteUserOptional.isPresent()) {
                        // If this contact list is null the adapter shows zero rows.
                        adapter.notifyDataSetChanged(siteUserOptional.get().getAdditionalContacts());
                    } else {
                        // Assumes the host activity is a CentrosHomeActivity.
                        CentrosHomeActivity activity = (CentrosHomeActivity) getActivity();
                        activity.getLogger().warn("No site user is present, can't display contacts");
                    }
                });
        setTitle(getString(R.string.contacts));
    }

    @Override
    public String getAnalyticsCategory() {
        return "Site Connect";
    }
}
