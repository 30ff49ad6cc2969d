package com.ralvovo.model;

import java.io.Serializable;

/**
 * Holds connection settings for a device: credentials, host, several port strings, MAC address,
 * uid and name. Only the main port is kept as a number.
 */
public class DeviceInfo implements Serializable {
	private String userName;
	private String password;
	private String host;
	private String httpPort;
	private String rtspPort;
	private String webPort;
	private String macAddress;
	private String uid;
	private String deviceName;
	/**
	 * Parsed from text by setPort and 0 until setPort is called; the HTTP, RTSP and web ports stay
	 * as unparsed strings.
	 */
	private int port;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getHttpPort() {
		return this.httpPort;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}

	public int getPort() {
		return this.port;
	}

	public void setRtspPort(String rtspPort) {
		this.rtspPort = rtspPort;
	}

	public void setWebPort(String webPort) {
		this.webPort = webPort;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * Any text that Integer.parseInt rejects, such as null or "80a", sets the port to 443.
	 */
	public void setPort(String port) {
		try {
			this.port = Integer.parseInt(port);
		} catch (Exception ex) {
			this.port = 443; // Use default value
		}
	}
}
