/*
 * Sends a curtain move command through SensorControlManager for one device uid and sensor id,
 * picking the move value by which of the three curtain buttons was clicked.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.Context;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.protocol.command.ProtocolKeys;

public class CurtainClickListener implements View.OnClickListener {	
	private Context context;
	private String uid;
	private String value;


	public CurtainClickListener(Context context, String deviceUid, String value) {
		this.context = context;
		uid = deviceUid;
		this.value = value;
	}


	@Override
	public void onClick(View v) {
		// Without both ids nothing is sent, where the value field holds the sensor id passed by
		// the row. Other view ids match no case, and exceptions from sending are swallowed.
		if (value == null || uid == null){
			return;
		}
		try {
			switch (v.getId()) {
			case R.id.curtainOpenBtn:
				SensorControlManager.getInstance().sendSensorDataCtrl(uid, value, ProtocolKeys.MOVE, "1");
				break;
			case R.id.curtainStopBtn:
				SensorControlManager.getInstance().sendSensorDataCtrl(uid, value, ProtocolKeys.MOVE, "2");
				break;
			case R.id.curtainCloseBtn:
				SensorControlManager.getInstance().sendSensorDataCtrl(uid, value, ProtocolKeys.MOVE, "0");
				break;
			}
		} catch (Exception e) {}
	}
	
}
