/*
 * Mutable holder of a device's identity, versions, server address with primary and secondary ports
 * (443 and 6166 by default), security flag, and router host and name. toString leaves out
 * sessionId, both versions and secure.
 */
package com.ralvovo.model;

public class DeviceConfig {
	public long uid;
	public String device;
	public String serialNumber;
	public String server;
	public int primaryPort = 443;
	public int secondaryPort = 6166;
	public long sessionId;
	public String firmwareVersion;
	public String hardwareVersion;
	public boolean secure;
	public String routerHost;
	public String routerName;

	@Override
	public String toString() {
		return String.format("uid=%d,sn=%s,server=%s:%d:%d,router=%s:%s,dev=%s",
				uid,
				serialNumber,
				server, primaryPort, secondaryPort,
				routerHost, routerName,
				this.device
		);
	}
}
