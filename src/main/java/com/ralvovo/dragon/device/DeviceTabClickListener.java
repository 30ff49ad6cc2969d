/*
 * Forces the device tab back to checked on every click, because a ToggleButton flips its state
 * when tapped.
 */
package com.ralvovo.dragon.device;

import android.view.View;
import android.widget.ToggleButton;

class DeviceTabClickListener implements View.OnClickListener {

	final DeviceListFragment fragment;

	DeviceTabClickListener(DeviceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		ToggleButton btn = (ToggleButton) view;
		btn.setChecked(true);
	}

}
