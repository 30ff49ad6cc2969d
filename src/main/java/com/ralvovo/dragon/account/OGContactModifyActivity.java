package com.ralvovo.dragon.account;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.model.Contact;
import com.ralvovo.util.CountryCodeHelper;

import java.util.Locale;

/**
 * Adds a phone contact to a device (extra "opuId"), or renames or removes an emergency contact
 * (extras "flag" = "1" and "contact"). Saving is done by ContactModifyActionBarListener.
 */
public class OGContactModifyActivity extends BaseActivity {
	ActionBar actionBar;
	EditText firstNameInput, lastNameInput, phoneInput;
	Spinner countrySpinner;
	String emergencyFlag;
	String userId;
	Contact contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_modify);
		userId = getIntent().getStringExtra("opuId");
		emergencyFlag = getIntent().getStringExtra("flag");
		contact = (Contact) getIntent().getSerializableExtra("contact");

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
		actionBar.setItemListener(new ContactModifyActionBarListener(this));
		firstNameInput = (EditText) findViewById(R.id.first_name_input);
		lastNameInput = (EditText) findViewById(R.id.last_name_input);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		countrySpinner = (Spinner) findViewById(R.id.country_spinner);
		// The spinner positions follow CountryCodeHelper's lists, which the save step indexes.
		countrySpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item,
				CountryCodeHelper.getInstance().getCountryNames(this)));
		int country = CountryCodeHelper.getInstance().indexOfCountryName(this, Locale.getDefault().getCountry());
		if (country >= 0) {
			countrySpinner.setSelection(country);
		}
		findViewById(R.id.contact_modify_layout).setOnTouchListener(new ContactModifyTouchListener(this));

		View pickButton = findViewById(R.id.pick_contact_btn);
		View removeButton = findViewById(R.id.remove_contact_btn);
		if (contact != null) {
			// An existing contact keeps its phone number; only the names can change. ContactManager
			// keeps the number (PHONE_NUM) in the email field.
			actionBar.setTitle(getString(R.string.edit_contact));
			firstNameInput.setText(contact.getFirstName());
			lastNameInput.setText(contact.getLastName());
			phoneInput.setText(contact.getEmail());
			phoneInput.setEnabled(false);
			pickButton.setVisibility(View.GONE);
			removeButton.setOnClickListener(new ContactModifyRemoveClick(this));
		} else {
			actionBar.setTitle(getString(R.string.add_contact));
			pickButton.setOnClickListener(new ContactModifyPickContactClick(this));
			removeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A touch outside the text fields closes the keyboard.
	 */
	void handleTouch(View v) {
		if (!(v instanceof EditText)) {
			hideKeyboard();
		}
	}

	/**
	 * Request 1001 is the phone picker: the chosen name and number fill the inputs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			Cursor cursor = getContentResolver().query(data.getData(), new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					firstNameInput.setText(cursor.getString(0));
					phoneInput.setText(cursor.getString(1));
				}
				cursor.close();
			}
		}
	}
}
