/*
 * Collects a phone number for SMS opt-in and sends it to the server, with the field prefilled with
 * a calling code found from the SIM country or, failing that, the device locale. A submit can come
 * from the keyboard's editor action, or from the toolbar submit item, which broadcasts event 6
 * through the shared event change manager. onStateChange receives that event only between onResume
 * and onPause, and acts on it only while the fragment is visible. enableSmsNotification checks the
 * text, adds a leading "+", validates the number with libphonenumber and calls the opt-in API. The
 * returned study replaces the current one in shared state, and the screen then goes back if SMS is
 * enabled or opens the verification step otherwise.
 */
package com.fenvalia.centroshealth.ui.more.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.splash.PatientOnboardingActivity;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsOptinFragment extends BaseFragment implements EventChangeListener {
	
	private static final Logger logger = LoggerFactory.getLogger(SmsOptinFragment.class);
	private EditText phoneNumber;
	private TelephonyManager telephonyManager;
	private PhoneNumberUtil phoneUtil;
	/**
	 * Holds the number from the most recent parse in enableSmsNotification.
	 */
	private Phonenumber.PhoneNumber phNumberProto = null;
	/**
	 * Filled once per view by getCountryCallingCode with the keys "countryId" and
	 * "countryCallingCode"; the parse in enableSmsNotification reads "countryId" from it.
	 */
	Map<String, String> countryCallingCodes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		setHasOptionsMenu(true);
		
		View vi = inflater.inflate(R.layout.sms_optin_layout, container, false);
		
		phoneNumber = vi.findViewById(R.id.phoneNumber);
		countryCallingCodes = getCountryCallingCode();
		
		String callingCodeValue = countryCallingCodes.get("countryCallingCode");
		
		// The field is prefilled only when a calling code was matched, so the user types the rest
		// after it, for example "1" followed by the local digits.
		if (!TextUtils.isEmpty(callingCodeValue)) {
			phoneNumber.setText(callingCodeValue);
		}
		
		phoneUtil = PhoneNumberUtil.createInstance(getContext());
		
		phoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// A hardware Enter comes as a key-down and a key-up; only the key-down submits.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
					enableSmsNotification();
				// Returning true marks every editor action as handled, so the default
				// editor-action behaviour does not run.
				return true;
			}
		});
		return vi;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
		// When the current study already has SMS enabled, there is nothing to opt in to, so the
		// screen leaves at once and never registers for event 6.
		if (currentStudy != null && currentStudy.getSmsSettings() != null && currentStudy.getSmsSettings().getSmsEnabledState().equalsIgnoreCase("enabled")) {
			if (getActivity() instanceof PatientOnboardingActivity) {
				((PatientOnboardingActivity) getActivity()).goback();
			} else {
				getActivity().onBackPressed();
			}
		} else {
			// Registering here and unregistering in onPause keeps this instance listening to
			// submit events only while it is resumed.
			CentrosHealth.getEventChangeManager().registerListener(this);
			setTitle(R.string.SMS_Opt_In);
			phoneNumber.requestFocus();
			showKeyboard();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.submit_menu, menu);//MenuInflater#inflate will get called and requires a menu XML file
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The submit item does not call enableSmsNotification directly; it broadcasts event 6
			// to every registered listener, and this fragment reacts to it in onStateChange.
			case R.id.action_submit:
				// 6: submit action
				CentrosHealth.getEventChangeManager().notifyChange(6, null);
				return true;
			default:
		}
		return super.onOptionsItemSelected(item);
	}
	
	private Map<String, String> getCountryCallingCode() {
		
		String countryId = "";
		String callingCode = "";
		
		telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country ISO code is uppercased so it compares with the region column of the
		// CountryCodes entries, for example "us" becomes "US".
		countryId = telephonyManager.getSimCountryIso().toUpperCase();
		if (TextUtils.isEmpty(countryId)) {
			// With no SIM country, the device locale's country is used instead.
			countryId = getActivity().getResources().getConfiguration().locale.getCountry();
		}
		
		String[] countryCodes = this.getResources().getStringArray(R.array.CountryCodes);
		
		for (String entry : countryCodes) {
			// Each CountryCodes entry is split as "callingCode,region": with countryId "US", an
			// entry "1,US" gives "1". With no match the code stays empty and the field is not
			// prefilled.
			String[] parts = entry.split(",");
			if (parts[1].trim().equals(countryId.trim())) {
				callingCode = parts[0];
				break;
			}
		}
		// Both keys are always present in the map, although either value may be empty.
		Map<String, String> result = new HashMap<>();
		result.put("countryId", countryId);
		result.put("countryCallingCode", callingCode);
		
		return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		CentrosHealth.getEventChangeManager().unRegisterListener(this);
		hideKeyBoard();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(phoneNumber, 0);
	}
	
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
	}
	
	@Override
	public void onStateChange(EventState state, int eventCode, String message) {
		if (eventCode == 6) {
			// Event 6 is also broadcast by other screens' submit items, so a registered but hidden
			// instance ignores it.
			if (isVisible()) {
				enableSmsNotification();
			}
		}
	}
	
	/**
	 * Only checks that the trimmed text is not empty; the number's format and validity are checked
	 * later by libphonenumber in enableSmsNotification.
	 */
	private boolean validatePhoneNumber() {
		
		String phoneNumberValue = phoneNumber.getText().toString().trim();
		
		if (TextUtils.isEmpty(phoneNumberValue)) {
			String errorMessage = getActivity().getString(R.string.enter_phone_number);
			logger.info("Verification fail due to: {}", errorMessage);
			showErrorDialog(getActivity().getString(R.string.enter_phone_number));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Adds a leading "+" unless the trimmed text already has one: "15550100" becomes "+15550100",
	 * while "+15550100" is returned as it is.
	 */
	private String getPhoneNumberWithPlusAppend() {
		StringBuffer sb = new StringBuffer();
		if (!phoneNumber.getText().toString().trim().startsWith("+")) {
			sb.append("+");
			sb.append(phoneNumber.getText().toString().trim());
		} else {
			sb.append(phoneNumber.getText().toString().trim());
		}
		return sb.toString();
	}
	
	private void enableSmsNotification() {
		if (!validatePhoneNumber()) {
			return;
		}
		String phoneNumberValue = getPhoneNumberWithPlusAppend();
		/*
		 * Verify phone and country code.
		 */
		try {
			// Because the text always starts with "+", libphonenumber takes the country calling
			// code from the text itself.
			phNumberProto = phoneUtil.parse(phoneNumberValue, countryCallingCodes.get("countryId"));
			if (!phoneUtil.isValidNumber(phNumberProto)) {
				String errorMessage = getActivity().getString(R.string.enter_valid_phone_number);
				logger.info("Verification fail due to: {}", errorMessage);
				showErrorDialog(getActivity().getString(R.string.enter_valid_phone_number));
				return;
			}
			
			// The loading view appears only after local validation passes, and both API callbacks
			// hide it again.
			showLoadingView(true, getActivity().getString(R.string.data_validation_token));
			
			ApiManager.getInstance().getSettingManager().optInSMSNotification(phoneNumberValue, new DataLoadListener<Study, CentrosError>() {
				@Override
				public void onDataLoad(Study data) {
					SmsOptinFragment.this.showLoadingView(false, null);
					logger.info("Mobile number validation success.");
					// The returned study is stored in shared state before any check, even when the
					// fragment has already left its activity.
					CentrosHealth.getEventChangeManager().getState().setCurrentStudy(data);
					// A screen left before the answer arrived (its activity recreated or gone)
					// moves on nowhere.
					if (getActivity() == null) {
						return;
					}
					// A null study, or one without SMS settings, leaves the screen as it is.
					if (data != null && data.getSmsSettings() != null) {
						if (data.getSmsSettings().getSmsEnabledState().equalsIgnoreCase("enabled")) {
							if (getActivity() instanceof PatientOnboardingActivity) {
								((PatientOnboardingActivity) getActivity()).goback();
							} else {
								getActivity().onBackPressed();
							}
						} else {
							// If SMS is not yet enabled, the server needs the code sent to the
							// phone, so the verification step is shown next.
							showVerificationScreen();
						}
					}
				}
				
				@Override
				public void onError(CentrosError error) {
					logger.info("Mobile number validation fail.");
					SmsOptinFragment.this.showLoadingView(false, null);
					if (getActivity() == null) {
						return;
					}
					showOkDialog(error.getDisplayMessage());
				}
			});
		} catch (NumberParseException e) {
			// A parse failure occurs before the loading view is shown, so it is only logged and no
			// dialog is opened.
			Log.e(SmsOptinFragment.class.getName(), e.getMessage());
		}
	}
	
	private void showVerificationScreen() {
		Intent sendBack = new Intent(IntentEnum.ACTION_SMS_VERIFICATION.getActionString());
		// Carries the field text as typed, without the added "+", under "phone", the same key
		// SmsVerificationFragment reads from its arguments.
		sendBack.putExtra("phone", phoneNumber.getText().toString());
		((FragmentChangeListener) getActivity()).changeFragment(sendBack);
	}
	
}
