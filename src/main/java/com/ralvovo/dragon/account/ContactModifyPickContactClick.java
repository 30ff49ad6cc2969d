/*
 * Click handler that opens the system picker over phone-number entries in the device contacts.
 */
package com.ralvovo.dragon.account;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class ContactModifyPickContactClick implements View.OnClickListener {
	final OGContactModifyActivity activity;
	
	ContactModifyPickContactClick(OGContactModifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		// The pick result comes back to the activity under request code 1001.
		activity.startActivityForResult(intent, 1001);
	}
}
