/*
 * Serializable rule for one sensor id, with a status string that starts empty and a repeat pattern
 * that starts as "1111111". The sensor id is set only by the constructor, while status and repeat
 * can change later.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class SmartPlugRule implements Serializable {
	private String sensorId = "";
	private String status = "";
	private String repeat = "1111111";

	public SmartPlugRule(String sensorId){
		this.sensorId = sensorId;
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

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SmartPlugRule:");
		sb.append("\nSensor:").append(sensorId).append("\nRepeat:").append(repeat).append("\nStatus:").append(status);
		return sb.toString();
	}
}
