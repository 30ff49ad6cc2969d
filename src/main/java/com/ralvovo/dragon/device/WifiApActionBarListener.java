package com.ralvovo.dragon.device;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class WifiApActionBarListener implements ActionBarListener {
	final OGWifiApModifyActivity activity;

	WifiApActionBarListener(OGWifiApModifyActivity act) {
		activity=act;
	}



	/**
	 * Position -1 means back. The checks run in this order: empty SSID, reserved SSID, login
	 * redirect, then confirm.
	 */
	public void onActionSelected(int position) {
		if (position == -1) {
			activity.finish();
		} else {
			switch (activity.actionBar.getAction(position).getId()) {
			case R.id.action_bar_check:
				if (org.b.a.a.b.a(activity.getSsid())) {
					// SSID REQUIRED
					activity.showSsidRequired();
				} else if (activity.getSsid() != null && activity.getSsid().equals("PELLENOR_C4MI")) {
					activity.showAddError();
				} else if (activity.needsLoginRedirect()) {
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
