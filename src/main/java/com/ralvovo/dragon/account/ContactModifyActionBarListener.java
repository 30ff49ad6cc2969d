/*
 * Handles action bar taps on the contact edit screen. The home item closes the screen. The check
 * item validates the typed names and phone number, then either adds a new contact or renames the
 * current emergency contact. Each failed check shows a toast and breaks out of the switch, so the
 * screen stays open for correction. The activity's emergencyFlag decides both which phone checks
 * run and which command is sent. The activity is finished once a command has been sent.
 */
package com.ralvovo.dragon.account;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ContactCommandSender;
import com.ralvovo.command.ContactManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBarItem;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.util.CountryCodeHelper;
import com.ralvovo.util.Validators;

import java.util.List;

class ContactModifyActionBarListener implements ActionBarListener {
	final OGContactModifyActivity activity;
	
	ContactModifyActionBarListener(OGContactModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		activity.hideKeyboard();
		// ActionBarClickListener reports the home item as -1; other values are indexes into the
		// bar's item list.
		if (position == -1) {
			// nav is selected
			activity.finish();
		} else  {
			ActionBarItem item = activity.actionBar.getItem(position);
			switch (item.getId()) {
			// Only the check item acts; taps on any other item id fall through the switch and do
			// nothing.
			case R.id.action_bar_check:

				String last_name = activity.lastNameInput.getText().toString().trim();
				String display_name = activity.firstNameInput.getText().toString().trim();
				int index = activity.countrySpinner.getSelectedItemPosition();
				String phone = activity.phoneInput.getEditableText().toString().trim();
				
				// The phone checks in this block run only for non-emergency contacts; an emergency
				// contact needs only a non-blank phone, which is checked further down.
				boolean isEmergencyContact = !org.apache.commons.lang.StringUtils.isBlank(activity.emergencyFlag) && activity.emergencyFlag.equals("1");
				if(!isEmergencyContact) {
					if(phone == null || phone.length() == 0) {
						String msg = String.format(activity.getString(R.string.please_enter_name), activity.getString(R.string.phone_number) );
						DragonNotifier.showSimpleToast(activity, msg, true);
						break;
					}
					
					// The limit applies to the trimmed text before formatting, so 26 typed
					// characters fail even if the E.164 form would be shorter.
					if(phone.length() > 25) {
						DragonNotifier.showSimpleToast(activity, activity.getString(R.string.exceed_max_phonelen), true);
						break;
					}
					
					if(!Validators.isPhoneNumber(phone)) {
						DragonNotifier.showSimpleToast(activity, activity.getString( R.string.phonenumber_invalid_symbol), true);
						break;
					}
					
					boolean isValidNumber = false;
					// The spinner position indexes this list, so both must be in the same order;
					// an out-of-range index throws inside the try and counts as invalid.
					List<String> code = CountryCodeHelper.getInstance().getCountryCodes(activity);
					try{
						String iso = (String)code.get(index);
						phone = CountryCodeHelper.getInstance().formatE164(phone,iso);
					
						isValidNumber = CountryCodeHelper.getInstance().isValidNumber(phone,iso);
					}catch (Exception e) {
						isValidNumber = false;
					}
					
					// An unverified number only warns and does not break. Saving goes on with
					// phone as reformatted, or as typed if formatE164 threw.
					if(!isValidNumber){
						String msg = String.format(activity.getString(R.string.phonenum_may_be_incorrect));
						DragonNotifier.showSimpleToast(activity, msg, false);
					}
			}
					
				// display_name comes from the first-name field and must be 1 to 40 characters
				// after trimming.
				if(display_name == null || display_name.length() == 0) {
					String msg = String.format(activity.getString(R.string.please_enter_name), activity.getString(R.string.first_name) );
					DragonNotifier.showSimpleToast(activity, msg, true);
					break;
				}
				
				if(display_name.length() > 40) {
					String msg = String.format( activity.getString(R.string.exceed_max_characters), 
							activity.getString(R.string.first_name));
					DragonNotifier.showSimpleToast(activity, msg, true);
					break;
				}
				
				// For emergency contacts this is the only phone check.
				if (phone == null || "".equals(phone.trim())) {
					String msg = String.format(activity.getString(R.string.please_enter_name),
							activity.getString(R.string.phone_number));
					DragonNotifier.showSimpleToast(activity, msg, true);
					break;
				}
				
				
				if (!Validators.isValidName(display_name)){
					String msg = String.format(activity.getString(R.string.display_valid));
                    DragonNotifier.showSimpleToast(activity, msg, true);
                    break;
				}
				
				// The last name is optional and is validated only when something was typed.
				if(last_name != null && last_name.length() > 0) {
					if (!Validators.isValidName(last_name)){
						String msg = String.format(activity.getString(R.string.displaylastname_valid));
						DragonNotifier.showSimpleToast(activity, msg, true);
						break;
					}
				}
				
				
		
				if (!"1".equals(activity.emergencyFlag)) { // not emergency contacts
					if ("".equals(display_name.trim())
							&& "".equals(phone.trim()))
						break;
					// A failed add only shows an error toast; the screen closes either way.
					boolean ret = ContactManager.getInstance().sendAddContact(activity.userId, display_name, last_name, phone,"");
					if (!ret) {
						DragonNotifier.showSimpleToast(activity,activity.getString( R.string.add_emergency_contact_error_msg), true);
					}
					activity.finish();

				} else {
					if ("".equals(display_name.trim()))
						break;
					// Emergency contacts keep their phone; only the names on the held contact
					// object change in place, and they are sent as a rename.
					activity.contact.setFirstName(display_name);
					activity.contact.setLastName(last_name);
					ContactCommandSender.getInstance().renameContact(activity.userId, activity.contact);
					activity.finish();

					break;
				}
			}
		}
	}
}
