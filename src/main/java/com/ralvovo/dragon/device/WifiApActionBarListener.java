/*
 * Handles the Wi-Fi network edit screen's action bar: position -1 finishes the activity, and the
 * check item runs the tests below in order.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class WifiApActionBarListener implements ActionBarListener {
	final OGWifiApModifyActivity activity;

	WifiApActionBarListener(OGWifiApModifyActivity act) {
		activity=act;
	}



	public void onItemSelected(int position) {
		if (position == -1) {
			activity.finish();
		} else {
			switch (activity.actionBar.getItem(position).getId()) {
			case R.id.action_bar_check:
				// A null or empty needsLoginRedirect value shows the SSID prompt, and one specific
				// value shows an add error. Otherwise, openPhoneVerify returning true opens login,
				// and any other case shows the add confirmation.
				if (org.apache.commons.lang.StringUtils.isEmpty(activity.needsLoginRedirect())) {
					// SSID REQUIRED
					activity.showSsidRequired();
				} else if (activity.needsLoginRedirect() != null && activity.needsLoginRedirect().equals("PELLENOR_C4MI")) {
					activity.showAddError();
				} else if (activity.openPhoneVerify()) {
					// Needs login
					activity.openLogin();
				} else {
					// Confirm
					activity.showAddConfirm();
				}
				break;
			default:
				break;

			}
		}
	}

}
