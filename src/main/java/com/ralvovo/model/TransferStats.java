/*
 * Accumulates figures for one transfer: bytes counted through addBytes, start and end times set by
 * the caller, and per-sample kbps values summed with a count for averaging. setStage records the
 * stage and raises the connecting and connected flags for stages 6 and 7; nothing here clears
 * them, so isHbrReady stays true once both stages have been seen, in either order.
 */
package com.ralvovo.model;

public class TransferStats {
	private String name;
	private String label;
	private String tag;
	private String host;
	private int port;
	private int stage = 0;
	private long startTime = 0;
	private long endTime;
	private int byteCount;
	private int sumKbps;
	private int sampleCount;
	private boolean connecting;
	private boolean connected;
	private boolean finished;
	private int count;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getAddress() {
		return host + ":" +port;
	}
	public void setStage(int stage) {
		this.stage = stage;
		// 6: hbr_connecting
		if(stage==6) {
			connecting = true;
		}
		// 7: hbr_connected
		if(stage==7) {
			connected = true;
		}
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void addBytes(int len) {
		this.byteCount += len;
	}
	/**
	 * Bits per second divided by 1024: 128000 bytes over 2000 ms gives 8*128000/2/1024 = 500 kbps.
	 * Equal start and end times divide by zero in double arithmetic, and the int cast turns the
	 * resulting infinity into Integer.MAX_VALUE.
	 */
	public String getSpeedText() {
		double sec = (endTime-startTime)/1000d;
		return Integer.toString((int)(8*byteCount/sec/1024))+" kbps";
	}
	public int getSpeedKbps() {
		double sec = (endTime-startTime)/1000d;
		return (int)(8*byteCount/sec/1024);
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void addSample(int sample) {
		sumKbps += sample;
		sampleCount++;
	}
	public String getAverageText() {
		String kbps = "0 kbps";
		try {
			int sum = sumKbps;
			int count = sampleCount;
			// Integer division truncates; with no samples the ArithmeticException is caught and "0
			// kbps" is returned.
			int avg = sum / count;
			kbps = String.valueOf(avg) + " kbps";
		} catch(Exception e) {
		}
		return kbps;
	}
	/**
	 * Same as getAverageText without the unit: samples 300 and 401 give 350, and no samples give
	 * 0.
	 */
	public int getAverageKbps() {
		int avg = 0;
		try {
			int sum = sumKbps;
			int count = sampleCount;
			avg = sum / count;
		} catch(Exception e) {
		}
		return avg;
	}
	
	public int getCount() {
		return count;
	}
	public boolean isHbrReady() {
		return (connecting && connected);
	}
	public boolean isFinished() {
		return finished;
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
