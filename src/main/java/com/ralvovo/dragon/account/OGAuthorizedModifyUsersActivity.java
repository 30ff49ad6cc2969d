package com.ralvovo.dragon.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.UserManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.model.Account;
import com.ralvovo.util.Validators;

/**
 * Adds an authorized user to a hub (extra "OPU_UID"), or renames or removes one (extras "FLAG" =
 * "1" and "account").
 */
public class OGAuthorizedModifyUsersActivity extends BaseActivity implements ActionBarListener, View.OnClickListener, DialogInterface.OnClickListener {
	EditText firstNameInput, lastNameInput, phoneInput;
	String opuUid;
	Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorized_user_modify);
		opuUid = getIntent().getStringExtra("OPU_UID");
		if ("1".equals(getIntent().getStringExtra("FLAG")))
			account = (Account) getIntent().getSerializableExtra("account");

		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
		actionBar.setItemListener(this);
		firstNameInput = (EditText) findViewById(R.id.first_name_input);
		lastNameInput = (EditText) findViewById(R.id.last_name_input);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		View removeButton = findViewById(R.id.remove_user_btn);
		if (account != null) {
			// The phone number names the user on the hub, so only the names can change.
			actionBar.setTitle(getString(R.string.edit_authorized_user));
			firstNameInput.setText(account.getFirstName());
			lastNameInput.setText(account.getLastName());
			phoneInput.setText(account.getPhoneNum());
			phoneInput.setEnabled(false);
			removeButton.setOnClickListener(this);
		} else {
			actionBar.setTitle(getString(R.string.add_authorized_user));
			removeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Check: validates the inputs, then sends the add or the rename and closes.
	 */
	@Override
	public void onItemSelected(int position) {
		hideKeyboard();
		if (position == -1) {
			finish();
			return;
		}
		String firstName = firstNameInput.getText().toString().trim();
		String lastName = lastNameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		if (phone.length() == 0) {
			DragonNotifier.showSimpleToast(this, String.format(getString(R.string.please_enter_name), getString(R.string.phone_number)), true);
			return;
		}
		if (phone.length() > 25) {
			DragonNotifier.showSimpleToast(this, getString(R.string.exceed_max_phonelen), true);
			return;
		}
		if (!Validators.isPhoneNumber(phone)) {
			DragonNotifier.showSimpleToast(this, getString(R.string.phonenumber_invalid_symbol), true);
			return;
		}
		if (firstName.length() == 0) {
			DragonNotifier.showSimpleToast(this, String.format(getString(R.string.please_enter_name), getString(R.string.first_name)), true);
			return;
		}
		if (!Validators.isValidName(firstName)) {
			DragonNotifier.showSimpleToast(this, getString(R.string.display_valid), true);
			return;
		}
		if (lastName.length() > 0 && !Validators.isValidName(lastName)) {
			DragonNotifier.showSimpleToast(this, getString(R.string.displaylastname_valid), true);
			return;
		}
		if (account != null) {
			UserManager.getInstance().sendRenameUser(account.getPhoneNum(), firstName, lastName, opuUid, account.getState());
		} else if (!UserManager.getInstance().sendAddUser(phone, firstName, lastName, opuUid, "1")) {
			// Refused without sending: the number is already on this hub, or it is the user's own.
			DragonNotifier.showSimpleToast(this, getString(R.string.authorized_user_not_added), true);
			return;
		}
		finish();
	}

	/**
	 * Remove: asks first; the confirmation sends the removal.
	 */
	@Override
	public void onClick(View v) {
		hideKeyboard();
		DragonNotifier.createDialogWithNegative(this, R.string.remove, R.string.remove_authorized_user,
				R.string.ok, R.string.cancel, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserManager.getInstance().sendRemoveUser(opuUid, account.getUserId(), account.getPhoneNum(), account.getState());
		finish();
	}
}
