/*
 * DeviceListFragment.notifyEmpty calls this with addVisible false and animate true.
 */
package com.ralvovo.dragon.device;

public interface DeviceListCallback {
	public abstract void onDevicesEmpty(boolean addVisible, boolean animate);
}
