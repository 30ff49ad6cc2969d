/*
 * Read access to a device's uid, name, type, adsn, position, status and icon resource; only the
 * uid can be changed.
 */
package com.ralvovo.dragon.device;

public interface DeviceProperties {
	public abstract String getUid();

	public abstract void setUid(String uid);

	public abstract String getName();

	public abstract String getType();

	public abstract String getAdsn();

	public abstract int getPosition();

	public abstract String getStatus();

	public abstract int getIconRes();
}
