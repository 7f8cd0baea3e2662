/*
 * Second step of SMS opt-in: takes the code sent to the phone and submits it for verification. As
 * on the opt-in screen, the toolbar submit item broadcasts event 6, and onStateChange handles it
 * only between onResume and onPause while the fragment is visible. The phone number comes from the
 * "phone" argument and is used only to update the stored user after a successful verification. On
 * success with SMS enabled, the study and user are updated, onboarding preferences are set when
 * the host is PatientOnboardingActivity, and the home activity starts in a fresh task.
 */
package com.fenvalia.centroshealth.ui.more.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.splash.PatientOnboardingActivity;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsVerificationFragment extends BaseFragment implements EventChangeListener {
	private static final Logger logger = LoggerFactory.getLogger(SmsVerificationFragment.class);
	
	private EditText verificationCode;
	/**
	 * Stays null when no arguments were given; in that case a null phone is written to the user on
	 * success.
	 */
	private String phoneNumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		setHasOptionsMenu(true);
		
		View vi = inflater.inflate(R.layout.sms_verification_layout, container, false);
		
		verificationCode = vi.findViewById(R.id.confirmationCode);
		
		if (getArguments() != null) {
			phoneNumber = getArguments().getString("phone", null);
		}
		
		return vi;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		setTitle(R.string.SMS_Opt_In);
		
		verificationCode.requestFocus();
		
		showKeyboard();
		// Paired with the unregister in onPause, so that only the resumed instance answers submit
		// events.
		CentrosHealth.getEventChangeManager().registerListener(this);
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.submit_menu, menu);//MenuInflater#inflate will get called and requires a menu XML file
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_submit:
				// 6: submit action
				CentrosHealth.getEventChangeManager().notifyChange(6, null);
				return true;
			default:
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(verificationCode, 0);
	}
	
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(verificationCode.getWindowToken(), 0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyBoard();
		CentrosHealth.getEventChangeManager().unRegisterListener(this);
	}
	
	/**
	 * Only checks that the text is not empty; whether the code is correct is decided by the
	 * server.
	 */
	private boolean validateVerificationCode() {
		
		String verificationCodeStr = verificationCode.getText().toString();
		if (TextUtils.isEmpty(verificationCodeStr)) {
			String errorMessage = getActivity().getString(R.string.enter_verification_code);
			logger.info("Verification fail due to: {}", errorMessage);
			showErrorDialog(errorMessage);
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onStateChange(EventState state, int eventCode, String message) {
		if (eventCode == 6) {
			if (isVisible()) {
				if(!validateVerificationCode()) {
					return;
				}
				showLoadingView(true, null);
				ApiManager.getInstance().getSettingManager().verifySMSNotification(verificationCode.getText().toString(), new DataLoadListener<Study, CentrosError>() {
					@Override
					public void onDataLoad(Study data) {
						showLoadingView(false, null);
						CentrosHealth.getEventChangeManager().getState().setCurrentStudy(data);
						// When the study has SMS settings but SMS is not enabled, the study is
						// stored and the screen stays where it is.
						if (data != null && data.getSmsSettings() != null) {
							logger.info("Mobile number verification success.");
							if (data.getSmsSettings().getSmsEnabledState().equalsIgnoreCase("enabled")) {
								logger.info("User has choose sms notification on.");
								
								User user = CentrosHealth.getEventChangeManager().getState().getUser();
								if (user != null) {
									// This is the text from the "phone" argument, not the
									// "+"-prefixed form that the opt-in screen sent to the server.
									user.setPhone(phoneNumber);
									ApiManager.getInstance().getAuthManager().updateUser(user);
								}
								
								if (getActivity() != null) {
									if (getActivity() instanceof PatientOnboardingActivity) {
										((PatientOnboardingActivity) getActivity()).setApplicationPreferences();
									}
								}
								
								// A screen left before the answer arrived (its activity recreated
								// or gone) opens nothing.
								if (getActivity() == null) {
									return;
								}
								Intent i;
								i = new Intent(getActivity(), CentrosHomeActivity.class);
								i.putExtra("BypassStudySync", true);
								// Clearing the task means back navigation from home cannot return
								// to the onboarding or settings screens.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
							}
						}
					}
					
					@Override
					public void onError(CentrosError error) {
						showLoadingView(false, null);
						if (getActivity() == null) {
							return;
						}
						// Every error shows the same invalid-code message, whatever the cause
						// reported in error.
						String errorMessage = getActivity().getString(R.string.invalidvalidationcode);
						logger.info("Verification fail due to: {}", errorMessage);
						showErrorDialog(getActivity().getString(R.string.invalidvalidationcode));
					}
				});
			}
		}
	}
	
}
