package com.ralvovo.dragon.account;

import android.widget.TextView;

/**
 * Runnable that writes the given text into the view carrying the given tag inside the activity's
 * content view.
 */
class ContactListTagTextUpdater implements Runnable {
	final OGContactListActivity activity;
	final String tag;
	final String text;
	
	ContactListTagTextUpdater(OGContactListActivity activity, String tag, String text) {
		this.activity = activity;
		this.tag = tag;
		this.text = text;
	}

	@Override
	public void run() {
		// If no view has the tag, nothing changes; a tagged view that is not a TextView makes the
		// cast throw.
		TextView field = (TextView) activity.contentView.findViewWithTag(tag);
	    if (null != field)
	        field.setText(text);
	}
}
