/*
 * Serializable record tying a device name, adsn, MAC address and IP address to an opu uid, plus an
 * id that only setId assigns. The two has-checks hand the stored address string to
 * UrlHelper.isTrue, so whether an address counts as present is decided there.
 */
package com.ralvovo.model;

import com.ralvovo.util.UrlHelper;

import java.io.Serializable;

public class DeviceBinding implements Serializable{
	
	private String id;
	private String opuUid;
	private String name;
	private String adsn;
	private String macAddress;

	private String ipAddress;

	/**
	 * Leaves id null; setId is its only assignment.
	 */
	public DeviceBinding(String opuUid, String name, String adsn, String macAddress, String ipAddress){
		this.opuUid = opuUid;
		this.name = name;
		this.adsn = adsn;
		this.macAddress = macAddress;
		this.ipAddress = ipAddress;
	}
	
	public DeviceBinding(){
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpuUid() {
		return opuUid;
	}
	public void setOpuUid(String opuUid) {
		this.opuUid = opuUid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAdsn() {
		return adsn;
	}
	public void setAdsn(String adsn) {
		this.adsn = adsn;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public boolean hasMacAddress() {
		return UrlHelper.isTrue(macAddress);
	}

	public boolean hasIpAddress() {
		return UrlHelper.isTrue(ipAddress);
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
