/*
 * Serializable record of one notice, with sender, kind, text and timestamp all kept as strings.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class NoticeEntry implements Serializable {
	private String sender;
	private String kind;
	private String text;
	private String timestamp;

	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Joins kind, sender, text and timestamp with semicolons after a fixed prefix; null fields
	 * print as "null".
	 */
	public String toString() {
		return "noticelog:" + kind + ";" + sender + ";" + text + ";" + timestamp; 
	}

}
