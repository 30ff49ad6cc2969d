/*
 * Serializable schedule for an opuId, holding a repeat pattern, a status, turn-on and turn-off
 * times, and two status/level pairs addressed by index 0 and 1. The defaults give times "1900" and
 * "2200" and pairs "SWITCH"/"255" and "SWITCH"/"0".
 */
package com.ralvovo.model;

import java.io.Serializable;

public class SmartPlugSchedule implements Serializable {
	private String opuId = "";
	/**
	 * sensorId has no setter and keeps its empty default through every method here.
	 */
	private String sensorId = "";
	private String repeat = "1111111";
	private String status = "";
	private String turnOnTime = "1900";
	private String turnOffTime = "2200";

	private String firstStatus = "SWITCH";
	private String firstLevel = "255";
	private String secondStatus = "SWITCH";
	private String secondLevel = "0";

	public SmartPlugSchedule(String opuId){
		this.opuId = opuId;
	}

	public void setOpuId(String opuId) {
		this.opuId = opuId;
	}

	public String getTurnOnTime() {
		return turnOnTime;
	}

	public void setTurnOnTime(String turnOnTime) {
		this.turnOnTime = turnOnTime;
	}

	public String getTurnOffTime() {
		return turnOffTime;
	}

	public void setTurnOffTime(String turnOffTime) {
		this.turnOffTime = turnOffTime;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusAt(int ind, String stat){
		// Index 0 sets the first pair and 1 the second; any other index, negative included, is
		// ignored without error. setLevelAt uses the same indexing.
		if(ind == 0){ firstStatus = stat; }
		else if(ind == 1){ secondStatus = stat;	}
	}

	public void setLevelAt(int ind, String level){
		if(ind == 0){ firstLevel = level; }
		else if(ind == 1){ secondLevel = level;	}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SmartPlugSchedule:");
		// The two status/level pairs are not printed.
		sb.append("\nOPU:").append(opuId).append("\nSensor:").append(sensorId).append("\nRepeat:").append(repeat)
		  .append("\nStatus:").append(status).append("\nTurnOnTime:").append(turnOnTime).append("\nTurnOffTime:").append(turnOffTime);
		return sb.toString();
	}
}
