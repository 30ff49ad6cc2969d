/*
 * Handles a pick in the add menu built by DeviceListFragment.showNewMenu. Id 0 starts the new-OPU
 * guide for a result with request code 2, which onActivityResult answers by opening the arm
 * screen. Ids 1 and 2 re-read the device on the current page and do nothing unless it belongs to
 * the current user. After that, isEnabled chooses between a direct add screen and a guide carrying
 * its own guide and activation types. Only the non-enabled sensor path uses request code 1, whose
 * CDAResult picks the dialog text.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.activation.AddIpcamActivity;
import com.ralvovo.dragon.activation.AddWifiSensorActivity;
import com.ralvovo.dragon.activation.OGGuideActivity;
import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.model.OpuInfo;

class DeviceListPopupItemListener implements ItemSelectListener {

	final DeviceListFragment fragment;

	DeviceListPopupItemListener(DeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void onActionSelected(ListPanel source, int position, int id) {
		if (id == 0) {
			Intent addIntent = new Intent();
			addIntent.setClass(fragment.getActivity(), OGGuideActivity.class);
			addIntent.putExtra("GUIDE_TYPE", 0);
			addIntent.putExtra("ACTIVATION_TYPE", 0);
			fragment.startActivityForResult(addIntent, 2);
		} else if (fragment.devices.size() > 0) {
			// With an empty device list, ids 1 and 2 do nothing.
			int current = fragment.viewPager.getCurrentItem();
			fragment.selectedDevice = (OpuInfo) fragment.devices.get(current);
			if (!OGApplication.getInstance().getSessionState().isCurrentUser(fragment.selectedDevice.getAdsn())) {
				return;
			}
			Intent addIntent = new Intent();
			switch (id) {
			case 1: {
				if (fragment.selectedDevice.isEnabled()) {
					addIntent.setClass(fragment.getActivity(), AddIpcamActivity.class);
					addIntent.putExtra("OPU_ID", fragment.selectedDevice.getOpuUid());
				} else {
					addIntent.setClass(fragment.getActivity(), OGGuideActivity.class);
					addIntent.putExtra("GUIDE_TYPE", 5);
					addIntent.putExtra("ACTIVATION_TYPE", 1);
					addIntent.putExtra("OPU_ID", fragment.selectedDevice.getOpuUid());
				}
				fragment.startActivity(addIntent);
				break;
			}
			case 2: {
				if (fragment.selectedDevice.isEnabled()) {
					addIntent.setClass(fragment.getActivity(), AddWifiSensorActivity.class);
					addIntent.putExtra("OPU_ID", fragment.selectedDevice.getOpuUid());
					fragment.startActivity(addIntent);
				} else {

					addIntent.setClass(fragment.getActivity(), OGGuideActivity.class);
					addIntent.putExtra("GUIDE_TYPE", 7);
					addIntent.putExtra("ACTIVATION_TYPE", 2);
					addIntent.putExtra("OPU_ID", fragment.selectedDevice.getOpuUid());
					fragment.startActivityForResult(addIntent, 1);
				}
				break;
			}
			}
		}
	}
}
