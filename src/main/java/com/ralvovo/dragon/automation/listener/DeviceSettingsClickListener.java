/*
 * Handles clicks on a device settings screen for one DeviceInfo. It opens the rename, motion
 * sensitivity, resolution and Wi-Fi activities with the device's ids as extras, or shows yes/no
 * dialogs for restart and removal whose listeners reach back into this object's device field.
 * Resolution opens only when the line state is "1"; otherwise an offline notice is shown. All
 * click handling runs inside a try that swallows exceptions, so a failing step simply does
 * nothing.
 */
package com.ralvovo.dragon.automation.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.WifiApCommands;
import com.ralvovo.command.WifiListManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.device.DeviceInfo;
import com.ralvovo.dragon.device.OGDeviceSaveActivity;
import com.ralvovo.dragon.device.OGMotionSensitivityModifyActivity;
import com.ralvovo.dragon.device.OGResolutionModifyActivity;
import com.ralvovo.dragon.device.OGWifiApListActivity;
import com.ralvovo.model.Identified;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.SensorInfo;

public class DeviceSettingsClickListener implements View.OnClickListener {

	private final String defaultValue = "1";
	private Context context;
	/**
	 * Package-visible so RestartConfirmListener and RemoveConfirmListener can read the uid and tid
	 * of the device to act on.
	 */
	DeviceInfo device;

	public DeviceSettingsClickListener(Context context, DeviceInfo ipcam) {
		this.context = context;
		this.device = ipcam;
	}

	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.deviceNameLayout:
				Intent i = new Intent(context, OGDeviceSaveActivity.class);
				i.putExtra("display", device.getDisplayName());
				i.putExtra("tid", device.getTid());
				i.putExtra("duid", device.getUid());
				i.putExtra("type", "0");
				context.startActivity(i);
				break;
			case R.id.motion_sensitivity_layout:
				openMotionSensitivity();
				break;
			case R.id.resolution_layout:
				// Line state "1" is taken as online; any other value, including null, shows the
				// offline notice instead.
				if ("1".equals(device.getLineState())) {
					openResolution();
				}
				else {
					showResolutionOffline();
				}
				break;
			case R.id.wifi_network_layout:
				// Sets a shared static flag on Identified from the line state ("0" gives true). It
				// then clears WifiListManager and points it at this device before requesting both
				// lists, so lists from an earlier device are dropped before the new requests go
				// out.
				Identified.verbose = "0".equals(device.getLineState());
		    	WifiListManager.getInstance().clearLists();
		    	WifiListManager.getInstance().setUid(device.getUid());
		    	WifiApCommands.getInstance().requestWifiList(device.getUid());
		    	WifiApCommands.getInstance().requestWifiConfigList(device.getUid());
				openWifiApList();
				break;
			case R.id.restartBtn:
				confirmRestart();
				break;
			case R.id.removeBtn:			
				confirmRemove();
				break;
			}
		}catch (Exception e) {}
	}
	
	private void openMotionSensitivity(){
		try{
			Intent i = new Intent(context,OGMotionSensitivityModifyActivity.class);
			i.putExtra("SensitivityValue", device.getSensitivity());

			// Refreshes the device's line state from the camera record when DeviceManager has one,
			// so the LINESTATE extra reflects it; otherwise the stored value is sent.
			IpcamInfo cam = DeviceManager.getInstance().getCamera(device.getUid());
			if (cam != null) {
                device.setLineState(cam.getLineState());
            }

			SensorInfo si = DeviceManager.getInstance().getSensorByDeviceUid(device.getUid());
			// The PIR extras are added only for a sensor that reports isPir; otherwise HasPir is
			// absent from the intent.
			if (si != null && si.isPir()) {
                i.putExtra("HasPir", true);
                i.putExtra("PirValue", si.isPirEnabled());
            }

			i.putExtra("LINESTATE", device.getLineState());
			i.putExtra("IPCAM_UID", device.getUid());
			context.startActivity(i);
		}catch (Exception e){}
	}

    private void openResolution() {
        Intent intent = new Intent(context, OGResolutionModifyActivity.class);
        intent.putExtra("LINESTATE", device.getLineState());
        intent.putExtra("IPCAM_UID", device.getUid());
        context.startActivity(intent);
    }

    private void showResolutionOffline() {
        Dialog dialog = DragonNotifier.createDialog(context, -1, context.getString(R.string.Resolution_offline_prompt),
                R.string.ok, new DismissDialogListener(this));
        dialog.show();
    }
	
	private void confirmRestart(){
		String deviceType = getDeviceTypeName();		
		// The type name is passed twice as format arguments to the restart template, while the
		// remove template gets it once.
		String message = String.format(context.getString(R.string.restart_device_message), deviceType,deviceType);
		Dialog restartConfirm = DragonNotifier.createDialogWithNegative(context, -1, message, R.string.yes, R.string.no, 
				new RestartConfirmListener(this));
		restartConfirm.show();		
	}
	
	private void confirmRemove(){
		String deviceType = getDeviceTypeName();		
		String message = String.format(context.getString(R.string.remove_device_message), deviceType);
		Dialog removeConfirm = DragonNotifier.createDialogWithNegative(context, -1, message, R.string.yes, R.string.no, 
				new RemoveConfirmListener(this));
		removeConfirm.show();		
	}

	/**
	 * Maps tid "1", "2" and "3" to the opu, ipcam and sensor strings; any other tid gives "", and
	 * a null tid throws NullPointerException from equals.
	 */
	public String getDeviceTypeName() {
		String deviceType = "";
        String tid = device.getTid();
		if (tid.equals("1"))
			deviceType = context.getString(R.string.opu);
		else if (tid.equals("2"))
			deviceType = context.getString(R.string.ipcam);
		else if (tid.equals("3"))
			deviceType = context.getString(R.string.sensor);
		return deviceType;
	}
	
	/**
	 * Opens the Wi-Fi list screen for the device uid, which on the click path was set on
	 * WifiListManager just before.
	 */
	public void openWifiApList() {
    	Intent intent = new Intent(context, OGWifiApListActivity.class);
    	intent.putExtra("AGENT_UID", device.getUid());
    	context.startActivity(intent);
	}
}
