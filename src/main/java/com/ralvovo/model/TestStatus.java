/*
 * Carries one step of a test run: a numeric status code, a sequence number, an address, and
 * message strings for ping, download and upload. Every constructor passes through setValue, so seq
 * defaults to 0 and the address to null when they are not given. toString turns the code into a
 * label through stateToString and appends every field.
 */
package com.ralvovo.model;

public class TestStatus {
	public int status = 0;
	public String msgPing = "";
	public String msgDown = "";
	public String msgUp = "";
	
	public int	seq;
	public String      hbrAddr;
	
	public TestStatus(int status) {
		setValue(status, 0, null);
	}

	public TestStatus(int status, int seq, String hbrAddr) {
		setValue(status, seq, hbrAddr);
	}
	
	public TestStatus(int status, String hbrAddr) {
		setValue(status, 0, hbrAddr);
	}

	private void setValue(int status, int seq, String hbrAddr) {
		this.status = status;
		this.seq = seq;
		this.hbrAddr = hbrAddr;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		String stateStr = stateToString();
		
		sb.append("status:");
		sb.append(stateStr);
		sb.append(" hbrAddr:");
		sb.append(hbrAddr);
		sb.append(" seq:");
		sb.append(seq);
		sb.append(" msgPing:");
		sb.append(msgPing);		
		sb.append(" msgDown:");
		sb.append(msgDown);		
		sb.append(" msgUp:");
		sb.append(msgUp);		
		return sb.toString();
	}
	
	/**
	 * Labels codes 0 to 11, 13, 14, 16 and 17; 12, 15 and any value outside the table keep
	 * "unknown".
	 */
	private String stateToString() {
		String statusStr = "unknown";
		switch(this.status) {
		case 0:
			statusStr = "none";
			break;
		case 1:
			statusStr = "start_test";
			break;
		case 2:
			statusStr = "start_test_ack";
			break;
		case 3:
			statusStr = "pinging";
			break;
		case 4:
			statusStr = "ping_ack";
			break;
		case 5:
			statusStr = "ping_avg";
			break;
		case 6:
			statusStr = "hbr_connecting";
			break;
		case 7:
			statusStr = "hbr_connected";
			break;
		case 8:
			statusStr = "hbr_registering";
			break;
		case 9:
			statusStr = "hbr_registered";
			break;
		case 10:
			statusStr = "hbr_downloading";
			break;
		case 11:
			statusStr = "hbr_downloaded";
			break;
		case 13:
			statusStr = "hbr_agent_uploading";
			break;
		case 14:
			statusStr = "hbr_agent_uploaded";
			break;
		case 16:
			statusStr = "hbr_done_one";
			break;
		case 17:
			statusStr = "hbr_done_all";
			break;
		}
		return statusStr; 
	}
	
}
