/*
 * Serializable holder for an owner id, a name, a timestamp and the NoticeEntry objects added to it
 * one at a time.
 */
package com.ralvovo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeInfo implements Serializable {

	private String opuId;
	private String name;
	private String section;
	private String timestamp;
	private ArrayList entries = new ArrayList();
	
	public String getOpuId() {
		return opuId;
	}
	public void setOpuId(String opuId) {
		this.opuId = opuId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns a shallow copy, so adding or removing through the result leaves this object's list
	 * unchanged while the entries themselves are shared.
	 */
	public ArrayList getEntries() {
		return entries==null ? entries : (ArrayList) entries.clone();
	}
	
	public void addEntry(NoticeEntry entry) {
		entries.add(entry);
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String toString() {
		return "noticeLogInfo opuId:" + opuId + "; section:" + section + "; timestamp:" + timestamp;
	}
}
