/*
 * Serializable record of a smart plug's sensor, agent, message and six option strings. The options
 * and message start at "0", and sensor and agent start empty. message has no setter, so no method
 * here changes it.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class SmartPlugInfo implements Serializable {
	private String sensor = "";
	private String agent = "";
	private String message = "0";
	private String option1 = "0";
	private String option2 = "0";
	private String option3 = "0";
	private String option4 = "0";
	private String option5 = "0";
	private String option6 = "0";

	/**
	 * Replaces the empty default with the given sensor, null included.
	 */
	public SmartPlugInfo(String sensor){
		this.sensor = sensor;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public String getOption5() {
		return option5;
	}

	public void setOption5(String option5) {
		this.option5 = option5;
	}

	public String getOption6() {
		return option6;
	}

	public void setOption6(String option6) {
		this.option6 = option6;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SmartPlugInfo:");
		// Prints sensor, agent and message on separate lines after the heading; the six options
		// are left out.
		sb.append("\nSensor:").append(sensor).append("\nAgent:").append(agent).append("\nMessage:").append(message);
		return sb.toString();
	}
}
