/*
 * Holds string switches in a concurrent map plus two latency bounds; only keys put by a
 * constructor can later be changed or read as enabled.
 */
package com.ralvovo.codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CodecSettings {
	// Variables
	protected Map settings = new ConcurrentHashMap();
	protected int maxLatency = 45;
	protected int minLatency = 22;
	
	public CodecSettings() {
		settings.put("pb", "disabled");
		settings.put("policy_playback_sync_timestamp", "disabled");
		settings.put("policy_av_sync", "disabled");
	}
	
	/**
	 * Unknown keys are ignored, so a subclass must add its key first; ConcurrentHashMap throws on
	 * a null value.
	 */
	public void updateSetting(String key, String value) {
		if (settings.containsKey(key)) 
			settings.put(key, value);
	}
	
	public boolean isSettingEnabled(String key) {
		String value = null;
		if (settings.containsKey(key)) value = (String)settings.get(key);
		return (value != null && value.equalsIgnoreCase("enabled"));
	}
	
	public void setMaxLatency(int latency) {
		if (latency != 0) maxLatency = latency;
	}
	
	public int getMaxLatency() {
		return maxLatency;
	}
	
	public void setMinLatency(int latency) {
		// Zero, or a value not below the current maximum, is ignored: with max 45,
		// setMinLatency(50) keeps 22.
		if (latency != 0 && latency < maxLatency) minLatency = latency;
	}
	
	public int getMinLatency() {
		return minLatency;
	}
}
