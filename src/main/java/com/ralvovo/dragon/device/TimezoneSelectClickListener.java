/*
 * Carries a fixed index into timeZoneIds and ignores the dialog's own which argument. On click,
 * the id at that index becomes selectedTimeZone, is saved, and is then passed to selectTimeZone.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

class TimezoneSelectClickListener implements DialogInterface.OnClickListener {

	final OGTimezoneSelectActivity activity;
	final int index;

	TimezoneSelectClickListener(OGTimezoneSelectActivity act, int i) {
		activity=act;
		index=i;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.selectedTimeZone = activity.timeZoneIds[index];
		activity.saveTimeZone();
		activity.selectTimeZone(activity.selectedTimeZone);
	}

}
