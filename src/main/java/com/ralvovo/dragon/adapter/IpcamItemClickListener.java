/*
 * Opens the camera edit screen for a tapped camera. The camera's line state, its id as duid, the
 * device id and tid "2" go as extras. The list's items must be IpcamInfo, or the cast throws.
 */
package com.ralvovo.dragon.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.dragon.device.OGDeviceModifyIpcamActivity;
import com.ralvovo.model.IpcamInfo;

class IpcamItemClickListener implements AdapterView.OnItemClickListener {
	final GroupPagerAdapter owner;
	String opuId;
	
	public IpcamItemClickListener(GroupPagerAdapter owner, String opuId) {
		this.owner = owner;
		this.opuId = opuId;
	}
	

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
			IpcamInfo ipcamInfo = (IpcamInfo)parent.getItemAtPosition(position);
			String ipcamId = ipcamInfo.getIpcamId();
			String displayName = ipcamInfo.getDisplayName();
			
			Intent intent = new Intent();
			intent.setClass(owner.context, OGDeviceModifyIpcamActivity.class);
			intent.putExtra("lineState", ipcamInfo.getLineState());
			intent.putExtra("duid", ipcamId);
			intent.putExtra("opuId", opuId);
			intent.putExtra("tid", "2");
			owner.context.startActivity(intent);        

	}
	
}
