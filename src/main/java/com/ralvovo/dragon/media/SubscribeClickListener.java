/*
 * Opens the subscription promotion for the device that owns the cell's camera when the subscribe
 * button is tapped.
 */
package com.ralvovo.dragon.media;

import android.view.View;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuInfo;

class SubscribeClickListener implements View.OnClickListener {
	final VideoCell cell;
	SubscribeClickListener(VideoCell cell) {
		this.cell = cell;
	}
	
	@Override
	public void onClick(View view) {
		OpuInfo opu = DeviceManager.getInstance().getDeviceByCameraUid(cell.uid);
		DragonNotifier.showPromote(cell.appContext, opu.getOpuUid());
	}
}
