/*
 * Lets a user request a password reset by phone number. onResume pre-fills the country spinner and
 * number, from the Intent's username or from the device number. onCommit saves the number and
 * country index, registers with PhoneVerifier and asks the session to reconnect. onProgress then
 * sends the reset with the saved values. A "200" or "500" reply goes through the Handler to
 * showResult.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralvovo.cndragon.R;
import com.ralvovo.command.PhoneVerifier;
import com.ralvovo.command.SessionManager;
import com.ralvovo.command.TestCallback;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.util.CountryCodeHelper;

import java.util.List;

public class ForgotPasswordActivity extends Activity implements TestCallback {

	final private Handler handler;
	EditText phoneEdit;
	Spinner countrySpinner;
	TextView hintMessage;
	String phoneNumber;
	int selectedCountryIndex;
	CountryCodeHelper phoneHelper;

	public ForgotPasswordActivity() {
		phoneNumber = "";
		selectedCountryIndex = 0;
		handler = new ForgotPasswordHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		
		countrySpinner = (Spinner) findViewById(R.id.phoneCountryCodeSpinner);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		hintMessage = (TextView) findViewById(R.id.hint_message);	
		phoneHelper = CountryCodeHelper.getInstance();
		
		// Spinner positions follow this name list. onProgress later reads getCountryCodes at the
		// same index, so both lists must stay in the same order.
		List<String> phoneCountryCodeList = phoneHelper.getCountryNames(this);
		ArrayAdapter<String> phoneCountryCodeSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, phoneCountryCodeList);  
		phoneCountryCodeSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		countrySpinner.setAdapter(phoneCountryCodeSpinner);
		
		ActionBar actionbar = (ActionBar)findViewById(R.id.action_bar);
		actionbar.setTitle(getString(R.string.forgot_password));
		actionbar.setItemListener(new ExitConfirmListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		String usernamePhone = intent.getStringExtra("username");

		if (TextUtils.isEmpty(usernamePhone)) {
			usernamePhone = phoneHelper.getPhoneNumber(this);
		} else {
			// A username is taken as a number that includes its country code, so "+" lets
			// libphonenumber parse it without a default region. Example: 12025550123 becomes
			// +12025550123, which gives region US and national number 2025550123.
			usernamePhone = "+" + usernamePhone;
		}

		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber mobile;
		try {
			mobile = phoneNumberUtil.parse(usernamePhone, null);

			// Falls back to "CN" when the number has no country code. An unparsable number throws,
			// and both fields are left unchanged.
			String countryCode = mobile.hasCountryCode() ? phoneNumberUtil.getRegionCodeForCountryCode(mobile.getCountryCode()) : "CN";
			int countryNameIndex = phoneHelper.indexOfCountryName(this, countryCode);
			String phoneNumber = String.valueOf(mobile.getNationalNumber());
			if (countryNameIndex != -1) {
				countrySpinner.setSelection(countryNameIndex);
			}
			if(!TextUtils.isEmpty(phoneNumber)){
				phoneEdit.setText(phoneNumber);
			}
			
		} catch (NumberParseException e) {
		}
	}
	
	public void onCommit(View v) {
		phoneNumber = phoneEdit.getText().toString();
		if (!TextUtils.isEmpty(phoneNumber)) {	
			selectedCountryIndex = countrySpinner.getSelectedItemPosition();
			// Set before reconnect starts; only returnToLogin clears it again.
			SessionManager.isReconnecting = true;
			PhoneVerifier.getInstance().setListener(this);
			OGApplication.getInstance().getSessionState().reconnect(this, false, null, null);
			phoneEdit.setText("");
			hintMessage.setText(getString(R.string.forgot_password_submit_in_progress));
		}
	}

	@Override
	public void onError(int i) {
	}

	@Override
	public void onMessage(String s) {
		// Only "200" and "500" are acted on; any other reply is ignored. Posting through the
		// handler runs the view update on the handler's thread.
		if (s.equalsIgnoreCase("200")) {
			handler.sendEmptyMessageDelayed(1, 0);
		}else if (s.equalsIgnoreCase("500")) {
			handler.sendEmptyMessageDelayed(2, 0);
		}
	}

	@Override
	public void onStop2() {
	}

	@Override
	public void onProgress(int i) {
		// Uses the values saved by onCommit, so it must come after a commit. The index is the
		// spinner position at commit time, not the current one.
		String countryCode = (String)CountryCodeHelper.getInstance().getCountryCodes(this).get(selectedCountryIndex);
		PhoneVerifier.getInstance().sendForgotPassword(countryCode, phoneNumber);
	}

	@Override
	public void onStateChanged(boolean flag) {
	}

	@Override
	public void onFinished(boolean flag) {
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		returnToLogin();
	}
	
	final void returnToLogin(){
		SessionManager.isReconnecting = false;
		Intent intent = new Intent(this, OGLoginActivity.class);
		// CLEAR_TOP brings an existing login screen forward and closes everything above it; this
		// screen then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		this.finish();
	}
	
	final void showResult(int result){
		if(1 == result){
			hintMessage.setText(getString(R.string.forgot_password_submit_success));
		}else if(2 == result){
			hintMessage.setText(getString(R.string.forgot_password_submit_fail));
		}
	}
}
