/*
 * Lists PIN actions that depend on whether a PIN is stored: one option when none is set, two when
 * one is. onResume rebuilds the list each time the fragment becomes visible, so returning from
 * SetPinActivity or removing a PIN shows the current choices. A tap resolves the option from the
 * row's tag text, then either opens SetPinActivity to create or change the PIN or asks for
 * confirmation before clearing it.
 */
package com.fenvalia.centroshealth.ui.more.pin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.enums.PinConfigOptionEnum;
import com.fenvalia.centroshealth.login.SetPinActivity;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.more.MoreAdapter;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

/**
 * Fragment to display the options a user can do regarding specific PIN configurations.
 */
public class PinOptionsFragment extends BaseFragment {
    private ListView listView;
    private MoreAdapter moreAdapter;
    String[] pinOptionArr;

    private AlertDialog removePinDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_layout, null);
        listView = (ListView) view.findViewById(android.R.id.list);
        // Starts empty; the real options are supplied by updateAdapter in onResume.
        moreAdapter = new MoreAdapter(getActivity(), R.layout.more_list_item, new String[]{});
        listView.setAdapter(moreAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The row's tag string must match an option's text for getEnum to resolve it, and
                // a row without a tag would throw on toString here.
                onClickMoreOption(arg1.getTag().toString());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.manage_pin));
        updateAdapter();
    }


    private void updateAdapter() {
        // Options are picked by declaration position in PinConfigOptionEnum: index 0 alone when no
        // PIN is set, indexes 1 and 2 when one is.
        if (PreferenceUtils.isUserPinSet()) {
            pinOptionArr = new String[2];
            pinOptionArr[0] = PinConfigOptionEnum.values()[1].getString();
            pinOptionArr[1] = PinConfigOptionEnum.values()[2].getString();
        } else {
            pinOptionArr = new String[1];
            pinOptionArr[0] = PinConfigOptionEnum.values()[0].getString();
        }
        moreAdapter.notifyDataSetChanged(pinOptionArr);
    }

    private void onClickMoreOption(String text) {
        PinConfigOptionEnum option = PinConfigOptionEnum.getEnum(text);
        // CREATE_PIN and CHANGE_PIN lead to the same screen; only the tap event name differs.
        switch (option) {
            case CREATE_PIN:
                Analytics.createTapEvent("Pin - Create Pin");
                setOrChangePin();
                break;

            case CHANGE_PIN:
                Analytics.createTapEvent("Pin - Change Pin");
                setOrChangePin();
                break;

            case REMOVE_PIN:
                Analytics.createTapEvent("Pin - Remove Pin");
                getRemovePin();
                break;

            default:
                break;
        }
    }

    private void setOrChangePin() {
        showLoadingView(false, null);
        Intent i = new Intent(getActivity(), SetPinActivity.class);
        // The extras mark this as outside onboarding and ask for a back fragment; the resulting
        // PIN state is picked up when onResume runs here again.
        i.putExtra("ShowBackFragmentInPin", true);
        i.putExtra("isOnBoarding", false);
        startActivity(i);
    }

    private void getRemovePin() {
        // Prevents stacking a second confirmation dialog if the option is tapped again while one
        // is still showing.
        if (removePinDialog != null && removePinDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.are_you_sure));
        builder.setMessage(getString(R.string.MHB_not_pin_protected_alert));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After clearing, the list is rebuilt so it shows the single no-PIN option;
                // AlertDialog dismisses itself after a button press.
                PreferenceUtils.clearSecurityPin();
                updateAdapter();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only OK or Cancel closes the dialog.
        builder.setCancelable(false);
        ((CentrosHomeActivity) getActivity()).getLogger().debug("Pop-up with [ {} ] shown", getString(R.string.MHB_not_pin_protected_alert));
        // The host must be CentrosHomeActivity for the logger cast above; the shown dialog is kept
        // so the check at the top of this method can see it.
        removePinDialog = builder.show();
    }

    @Override
    public String getAnalyticsCategory() {
        return "More";
    }
}
