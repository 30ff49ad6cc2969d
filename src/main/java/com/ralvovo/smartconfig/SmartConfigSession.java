package com.ralvovo.smartconfig;

/**
 * One smart-config run: start blocks until the device is configured or the run fails.
 */
public abstract class SmartConfigSession
{
	public abstract boolean start();

	public abstract void cancel();
}
