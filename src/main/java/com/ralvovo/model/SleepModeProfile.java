/*
 * Serializable, cloneable holder for one sleep-mode entry: adsn, status, mode, uid, display name,
 * type name and an enabled flag, each with a getter and setter. opuId has neither and is read only
 * by toString.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class SleepModeProfile implements Serializable, Cloneable {
	private String opuId, adsn;
	private String status, mode, uid;

	private String displayName;
	private String typeName;

	private boolean enabled;

	public String getAdsn() {
		return adsn;
	}
	public void setAdsn(String adsn) {
		this.adsn = adsn;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	@Override
	public Object clone() {
		try {
			// Object.clone copies each field, and all of them are immutable Strings or a boolean,
			// so the copy shares no mutable state with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Impossible because we are Cloneable
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString(){
		// Mode and the enabled flag are left out.
		return "SleepModeProfile opu:" + opuId + " adsn:" + adsn + " uid:" + uid + " status:" + status + " typename:" + typeName + " disp:" + displayName;
	}
}
