/*
 * Opens the device edit screen for one OpuInfo. It sends the device uid as duid and tid "1", and
 * puts the firmware version under the key lineState.
 */
package com.ralvovo.dragon.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvovo.dragon.device.OGDeviceModifyOpuActivity;
import com.ralvovo.model.OpuInfo;

class OpuClickListener implements android.view.View.OnClickListener {
	final GroupPagerAdapter owner;
	
	private OpuInfo opu;
	
	public OpuClickListener(GroupPagerAdapter owner, OpuInfo opu) {
		this.owner = owner;
		this.opu = opu;
	}


	public void onClick(View v) {

		String deviceType = opu.getOpuType();

		Intent intent = new Intent();
		intent.setClass(owner.context, OGDeviceModifyOpuActivity.class);
		String opuUid = opu.getOpuUid();
		intent.putExtra("lineState", opu.getFirmwareVersion());
		intent.putExtra("duid", opuUid);
		intent.putExtra("tid", "1");
		owner.context.startActivity(intent);	        
	}
	
}
