/*
 * Handles taps on the device list's action bar. Position -1 opens the home screen through the
 * fragment, the action_bar_add item shows the add menu, and any other id is ignored.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class DeviceListActionBarListener implements ActionBarListener {

	final DeviceListFragment fragment;

	DeviceListActionBarListener(DeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemSelected(int position) {
		if (position == -1) {
			fragment.openHome();
		} else {
			switch (fragment.actionBar.getItem(position).getId()) {
			case R.id.action_bar_add:
				fragment.showNewMenu();
				break;
			}
		}
	}
}
