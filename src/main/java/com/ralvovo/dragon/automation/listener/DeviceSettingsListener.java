/*
 * Routes clicks from a device's settings panel to the matching action for the device it was built
 * with. Depending on the clicked view id, it opens the rename, inactive-period, trio-sensor,
 * locator-interval or reminder-time screen, passing the device's uids as extras, or shows a
 * removal prompt. The locator and reminder screens open only when the device is not offline. The
 * small dialog listeners in this package hold a reference back to this object;
 * RemoveDeviceConfirmListener reads its activity and device fields to do the removal.
 */
package com.ralvovo.dragon.automation.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.device.DeviceInfo;
import com.ralvovo.dragon.device.OGDeviceSaveActivity;
import com.ralvovo.dragon.device.OGInactivePeriodModifyActivity;
import com.ralvovo.dragon.device.OGLocatorUpdateIntervalModifyActivity;
import com.ralvovo.dragon.device.OGReminderTimeSettingActivity;
import com.ralvovo.dragon.device.OGTurnOnTrioSensorsActivity;

/**
 * Listener for sensor (device) "more settings" panel click actions.
 */
public class DeviceSettingsListener implements View.OnClickListener {
	/**
	 * Package-private so RemoveDeviceConfirmListener can read the activity and device through its
	 * out reference.
	 */
	Activity activity;
	DeviceInfo device;

	public DeviceSettingsListener(Activity activity, DeviceInfo device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		try{
			// Ids not listed fall to default and do nothing; any exception raised while handling a
			// click is caught here and ignored.
			switch (v.getId()) {
				case R.id.deviceNameLayout:
					Intent mIntent = new Intent(activity, OGDeviceSaveActivity.class);
					mIntent.putExtra("display", device.getDisplayName());
					mIntent.putExtra("tid", device.getTid());
					mIntent.putExtra("duid", device.getUid());
					mIntent.putExtra("type", "0");
					activity.startActivity(mIntent);
					break;
				case R.id.removeBtn:
					confirmRemove();
					break;
				case R.id.inactiveLayout:
					openInactivePeriod();
					break;
				case R.id.turn_on_trio_sensors_layout:
					openTrioSensors();
					break;
				case R.id.locator_update_interval_layout:
					openLocatorInterval();
					break;
				case R.id.layout_garage_tile:
					openReminderTime();
					break;
				default:
					break;
			}
		}catch(Exception e){

		}
	}

	private void openInactivePeriod() {
		Intent intent = new Intent(activity, OGInactivePeriodModifyActivity.class);
		intent.putExtra("Position", device.getPosition());
		intent.putExtra("SENSOR_UID", device.getUid());
		intent.putExtra("OPU_UID", device.getOpuUid());
		activity.startActivity(intent);
	}

	private void openLocatorInterval() {
		try {
			// A status of exactly "OFFLINE" shows a notice instead of the screen. A null status
			// throws and is caught below, so nothing opens.
			if(device.getStatus().equals("OFFLINE")){
				DragonNotifier
						.createDialog(
								activity,
								-1,
								R.string.sensor_offline,
								R.string.close,
								new LocatorOfflineDismissListener(this)).show();
			} else{
				Intent intent = new Intent(activity,
						OGLocatorUpdateIntervalModifyActivity.class);
				intent.putExtra("SENSOR_UID", device.getUid());
				intent.putExtra("OPU_UID", device.getOpuUid());
				activity.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same offline gate as openLocatorInterval, but it leads to the reminder-time screen.
	 */
	private void openReminderTime() {
		try {
			if(device.getStatus().equals("OFFLINE")){
				DragonNotifier
						.createDialog(
								activity,
								-1,
								R.string.sensor_offline,
								R.string.close,
								new ReminderOfflineDismissListener(this)).show();
			} else{
				Intent intent = new Intent(activity,
						OGReminderTimeSettingActivity.class);
				intent.putExtra("SENSOR_UID", device.getUid());
				intent.putExtra("OPU_UID", device.getOpuUid());
				activity.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The prompt title is the remove_device_message format filled with the type name. Yes hands
	 * off to RemoveDeviceConfirmListener, which does the actual removal.
	 */
	private void confirmRemove() {
		String deviceType = getDeviceTypeName();
		String title = String.format(activity.getString(R.string.remove_device_message), deviceType);

		try {
			DragonNotifier.createDialogWithNegative(
				activity, 
				-1,
				title,
				R.string.yes, 
				R.string.no, 
				new RemoveDeviceConfirmListener(this)).show();
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps tid "1", "2" and "3" to the opu, ipcam and sensor strings. Any other tid yields an
	 * empty string, so the removal title gets nothing in that slot; a null tid throws.
	 */
	public String getDeviceTypeName() {
		String deviceType = "";
		String typeId = device.getTid();
		if (typeId.equals("1")) {
			deviceType = activity.getString(R.string.opu);
		} else if (typeId.equals("2")) {
			deviceType = activity.getString(R.string.ipcam);
		} else if (typeId.equals("3")) {
			deviceType = activity.getString(R.string.sensor);
		}

		return deviceType;
	}

	public void openTrioSensors(){
		Intent intent = new Intent(activity, OGTurnOnTrioSensorsActivity.class);
		intent.putExtra("OPU_UID", device.getOpuUid());
		intent.putExtra("SENSOR_UID", device.getUid());
		activity.startActivity(intent);
	}
}
