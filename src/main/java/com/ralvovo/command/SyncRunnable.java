/*
 * Runs the follow-up to a device-list packet in a fixed order: build the device list, publish the
 * packet, reload the other managers, request each device's service policy, refresh push state,
 * then raise notices.
 */
package com.ralvovo.command;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.Iterator;

class SyncRunnable implements Runnable {   
    
	final DeviceManager sync;
	final Packet message;

	SyncRunnable(DeviceManager command, Packet message) {
		sync = command;
		this.message = message;
	}

	@Override
	public void run() {
		sync.buildDeviceList(message);
		sync.publishMessage(message);
		SensorControlManager.getInstance().loadGroups();
		SensorDataManager.getInstance().loadSensors();
		DeviceStateManager.getInstance().reloadItems();
		LocationManager.getInstance().reloadGroups();
		GroupDataManager.getInstance().reloadGroups();
		if (!SessionManager.isPubAccess) {
			// get the service plan of each device
			synchronized (sync.lock) {
				if (sync.devices != null) {
					Iterator iter = sync.devices.iterator();
					while (iter.hasNext()) {
						OpuInfo deviceInfo = (OpuInfo) iter.next();
						ContactCommandSender.getInstance().getServicePolicy(deviceInfo.getOpuUid());
					}
				}
			}
		}
		sync.refreshPushState();

		// Low-battery and service-plan notices are skipped for public access and while the network
		// is switching.
		if (!SessionManager.isPubAccess
				&& !OGApplication.getInstance().getSessionState().isSwitchingNetwork) {
			sync.notifyLowBattery();
			sync.notifyServicePlanNeeded();
		}
	}
}
