package com.ralvovo.dragon.device;

/**
 * What the settings row listeners read from and write to the device settings screen that owns
 * them.
 */
public interface DeviceInfo {
	String getUid();

	String getDisplayName();

	String getLineState();

	void setLineState(String lineState);

	String getTid();

	String getOpuUid();

	int getSensitivity();

	int getPosition();

	String getStatus();
}
