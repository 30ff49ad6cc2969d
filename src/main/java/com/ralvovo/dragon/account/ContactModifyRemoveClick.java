/*
 * Click handler that hides the keyboard and opens a yes/no dialog before removing the contact; the
 * dialog's listener performs the removal.
 */
package com.ralvovo.dragon.account;

import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class ContactModifyRemoveClick implements View.OnClickListener {
	final OGContactModifyActivity activity;
	
	ContactModifyRemoveClick(OGContactModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		
		// The confirm listener receives this handler and reaches the activity through its activity
		// field.
		DragonNotifier.createDialogWithNegative(activity, R.string.remove,
				R.string.remove_auth,R.string.yes, R.string.no,
				new ContactModifyRemoveConfirmListener(this)).show();
	}
}
