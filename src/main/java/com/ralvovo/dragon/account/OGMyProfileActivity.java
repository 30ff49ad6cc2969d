package com.ralvovo.dragon.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.UserCommandSender;
import com.ralvovo.command.UserManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.model.DeviceBinding;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.Validators;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the signed-in user's profile (e-mail, names, subscription) and saves a change of names.
 * The profile is asked for on each resume; MyProfileLoader fills the views when it comes.
 */
public class OGMyProfileActivity extends BaseActivity implements Observer, ActionBarListener, DialogInterface.OnClickListener {
	DeviceBinding profile;
	TextView nameView, firstNameView, lastNameView, summaryView;
	View guestNotice, ownerControls;
	// CJK locales show one joined name field (last name first), others first and last apart.
	boolean fullNameMode;
	ActionBar actionBar;
	EditText firstNameInput, lastNameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile);
		fullNameMode = !DragonNotifier.isCjkLocale(this);
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.my_profile));
		actionBar.addItem(ActionBarAction.Edit, R.id.action_bar_edit);
		actionBar.setItemListener(this);
		nameView = (TextView) findViewById(R.id.profile_email);
		firstNameView = (TextView) findViewById(R.id.profile_first_name);
		lastNameView = (TextView) findViewById(R.id.profile_last_name);
		summaryView = (TextView) findViewById(R.id.profile_summary);
		guestNotice = findViewById(R.id.profile_unverified);
		ownerControls = findViewById(R.id.profile_verified);
		lastNameView.setVisibility(fullNameMode ? View.VISIBLE : View.GONE);
		findViewById(R.id.my_profile_tab).setOnClickListener(new MyProfileCheckOnClick(this));
		findViewById(R.id.home_tab).setOnClickListener(new MyProfileUncheckAndFinishClick(this));
		refreshActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserManager.getInstance().addObserver(this);
		UserCommandSender.getInstance().sendGetProfile();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserManager.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		if ("PROFILE".equals(((Packet) data).getToken()))
			runOnUiThread(new MyProfileLoader(this));
	}

	/**
	 * The line under the names: whether the user receives the news letter.
	 */
	static String buildSummary(Context context, DeviceBinding profile) {
		return context.getString(profile.hasMacAddress() ? R.string.profile_subscribed : R.string.profile_not_subscribed);
	}

	/**
	 * The names can be edited once a profile has come.
	 */
	void refreshActionBar() {
		actionBar.setItemVisible(0, profile != null);
	}

	@Override
	public void onItemSelected(int position) {
		if (position == -1) {
			finish();
			return;
		}
		View form = getLayoutInflater().inflate(R.layout.my_profile_edit, null);
		firstNameInput = (EditText) form.findViewById(R.id.first_name_input);
		lastNameInput = (EditText) form.findViewById(R.id.last_name_input);
		firstNameInput.setText(profile.getName());
		lastNameInput.setText(profile.getAdsn());
		lastNameInput.setVisibility(fullNameMode ? View.VISIBLE : View.GONE);
		new AlertDialog.Builder(this).setTitle(R.string.my_profile).setView(form)
				.setPositiveButton(R.string.ok, this)
				.setNegativeButton(R.string.cancel, new MyProfileDialogDismissListener(this)).show();
	}

	/**
	 * OK of the edit dialog: checks the names and sends the profile; the server answers with the
	 * saved profile, which MyProfileLoader shows.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String firstName = firstNameInput.getText().toString().trim();
		String lastName = lastNameInput.getText().toString().trim();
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
		profile.setName(firstName);
		profile.setAdsn(lastName);
		UserCommandSender.getInstance().sendSaveProfile(profile);
	}
}
