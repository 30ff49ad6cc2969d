/*
 * Opens the sensor edit screen for a tapped sensor. It sends the sensor id as duid, the device id,
 * tid "3" and a line state. For IPC PIR sensors the line state is taken from the linked camera.
 */
package com.ralvovo.dragon.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.device.OGDeviceModifySensorActivity;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.SensorInfo;

class SensorItemClickListener implements AdapterView.OnItemClickListener {
	final GroupPagerAdapter owner;
	String opuId;

	public SensorItemClickListener(GroupPagerAdapter owner,
			String opuId) {
		this.owner = owner;
		this.opuId = opuId;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SensorInfo sensorInfo = (SensorInfo) parent.getItemAtPosition(position);

		String ipcamId1 = sensorInfo.getSensorId();
		String displayName = sensorInfo.getDisplayName();
		String lineState = sensorInfo.getLineState();
		// a sensor linked to a camera reports the camera's line state
		if(sensorInfo.isIpcPir()){
			// The category serves as the camera id; if it is null or names no known camera, the
			// sensor's own line state is kept.
			String category = sensorInfo.getCategory();
			if(category != null){
				IpcamInfo ipcamInfo = DeviceManager.getInstance().getCamera(category);
				if(ipcamInfo != null){
					lineState = ipcamInfo.getLineState();
				}
			}
		}

		Intent intent = new Intent();
		intent.setClass(owner.context, OGDeviceModifySensorActivity.class);
		intent.putExtra("lineState", lineState);
		intent.putExtra("duid", ipcamId1);
		intent.putExtra("opuId", opuId);
		intent.putExtra("tid", "3");
		owner.context.startActivity(intent);        

	}
}
