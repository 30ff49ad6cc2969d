/*
 * Resets the home toggle to unchecked after its click, then opens home through
 * DeviceListFragment.openHome, which also finishes this activity.
 */
package com.ralvovo.dragon.device;

import android.view.View;
import android.widget.ToggleButton;

class HomeTabClickListener implements View.OnClickListener {
	final DeviceListFragment fragment;
	HomeTabClickListener(DeviceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		ToggleButton btn = (ToggleButton) view;
		btn.setChecked(false);
		fragment.openHome();
	}

}
