/*
 * Serializable message holding ids, an index, a status and two lists of control types and values
 * that start empty. The list getters return the stored lists themselves, so changes made through
 * them appear in this object and in toString.
 */
package com.ralvovo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SensorData implements Serializable{

	private String messageId;
	private String opuUid;
	private String sensorUid;
	private String index;
	private ArrayList ctrlTypes;
	private ArrayList ctrlValues;
	private String status;


	public SensorData(){
		this.ctrlTypes = new ArrayList();
		this.ctrlValues = new ArrayList();
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getOpuUid() {
		return opuUid;
	}
	public void setOpuUid(String opuUid) {
		this.opuUid = opuUid;
	}
	public String getSensorUid() {
		return sensorUid;
	}

	public void setSensorUid(String sensorUid) {
		this.sensorUid = sensorUid;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * Matches through ArrayList.contains, which compares with String equals.
	 */
	public boolean containsCtrlType(String ctrl){
		return this.ctrlTypes.contains(ctrl);
	}
	public ArrayList getCtrlTypes() {
		return ctrlTypes;
	}

	/**
	 * Appends without a duplicate check; addCtrlValue does the same, and nothing here keeps the
	 * two lists the same length.
	 */
	public void addCtrlType(String ctrlType) {
		this.ctrlTypes.add(ctrlType);
	}

	public ArrayList getCtrlValues() {
		return ctrlValues;
	}

	public void addCtrlValue(String ctrlValue) {
		this.ctrlValues.add(ctrlValue);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "SensorData [messageId=" + messageId + ", opuUid=" + opuUid + ", sensorUid=" + sensorUid + ", index=" + index + ", ctrlTypes=" + ctrlTypes
				+ ", ctrlValues=" + ctrlValues + ", status=" + status + "]";
	}
}
