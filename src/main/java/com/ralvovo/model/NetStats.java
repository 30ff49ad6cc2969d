/*
 * Keeps one shared set of stopwatches for named network phases (DNS, socket, ping, connect, list
 * fetch, speed test) plus a ten-slot ring of sample stopwatches. Callers mark start and end around
 * each phase and read elapsed milliseconds through the getters or buildReport. Each Stopwatch
 * keeps only its first start and first end, so repeated marks are ignored until reset() clears
 * every timer and rewinds the ring.
 */
package com.ralvovo.model;

import java.util.ArrayList;
import java.util.List;

public class NetStats {
	
	private static NetStats instance;
	
	private Stopwatch dnsResolve = new Stopwatch();
	private Stopwatch googleDnsResolve = new Stopwatch();
	private Stopwatch socket = new Stopwatch();
	private Stopwatch ping = new Stopwatch();
	private Stopwatch connect = new Stopwatch();
	private Stopwatch ipdList = new Stopwatch();
	private Stopwatch speedTest = new Stopwatch();
	
	private List history = new ArrayList();
	
	private final int capacity = 10;
	private int cursor = 0;

	/**
	 * Creates the instance on first call; later calls return the same object with its accumulated
	 * timings.
	 */
	public static NetStats getInstance() {
		if(instance==null) instance = new NetStats();
		return instance;
	}

	private NetStats() {
		reset();
	}
	
	public void reset() {
		dnsResolve.reset();
		googleDnsResolve.reset();
		socket.reset();
		ping.reset();
		connect.reset();
		ipdList.reset();
		speedTest.reset();
		
		// The first reset, from the constructor, finds the history empty and creates ten
		// stopwatches; later resets reuse them, so the list holds exactly capacity entries.
		if(history.size()==0) {
			for(int i=0; i<capacity; i++) {
				Stopwatch sw = new Stopwatch();
				history.add(sw);
			}
		} else {
			for(int i=0; i<capacity; i++) {
				Stopwatch sw = (Stopwatch) history.get(i);
				sw.reset();
			}
		}
		
		// Rewinding makes the next startSample use slot 0 again.
		cursor = 0;
	}
	
	/**
	 * Each time is taken only if that end of the socket stopwatch is still unset since the last
	 * reset.
	 */
	public void setSocketTimes(long startTime, long endTime) {
		socket.setStartIfUnset(startTime);
		socket.setEndIfUnset(endTime);
	}
 
	public void startDnsResolve() {
		dnsResolve.markStart();
	}

	public void endDnsResolve() {
		dnsResolve.markEnd();
	}
	

	public void startGoogleDns() {
		googleDnsResolve.markStart();
	}

	public void endGoogleDns() {
		googleDnsResolve.markEnd();
	}
	

	public void finishPing() {
		ping.markEnd();
	}
	

	public void startConnect() {
		connect.markStart();
	}

	public void finishConnect() {
		connect.markEnd();
	}

	public void startIpdList() {
		ipdList.markStart();
	}

	public void finishIpdList() {
		ipdList.markEnd();
	}

	public void startSpeedTest() {
		speedTest.markStart();
	}

	public void finishSpeedTest() {
		speedTest.markEnd();
	}	
	
	/**
	 * Marks the slot under the cursor; only recordSample advances the cursor, so calls are
	 * expected to alternate startSample, recordSample.
	 */
	public void startSample() {
		Stopwatch sw = (Stopwatch) history.get(cursor);
		sw.markStart();
	}

	/**
	 * Ends the current slot, returns its elapsed time and moves the cursor on, wrapping after the
	 * last slot: with cursor 9 the sample lands in slot 9 and the next one goes to slot 0.
	 */
	public long recordSample() {
		Stopwatch sw = (Stopwatch) history.get(cursor);
		sw.markEnd();
		long time = sw.elapsed();
		cursor++;
		if(cursor==capacity) {
			cursor = 0;
		}
		return time;
	}
	
	
	public long getDnsResolveTime() {
		return dnsResolve.elapsed();
	}


	public long getGoogleDnsTime() {
		return googleDnsResolve.elapsed();
	}

	public long getSocketTime() {
		return socket.elapsed();
	}
	

	public long getPingTime() {
		return ping.elapsed();
	}
	

	public long getConnectTime() {
		return connect.elapsed();
	}
	

	public long getIpdListTime() {
		return ipdList.elapsed();
	}
	

	public long getSpeedTestTime() {
		return speedTest.elapsed();
	}
	
	/**
	 * Each line is a label, two tabs and the elapsed milliseconds; the text starts with a newline
	 * and the last line has none after it.
	 */
	public String buildReport() {
		return new StringBuilder().append("\n")
				.append("dnsresolve").append("\t\t").append(getDnsResolveTime()).append("\n")
				.append("googlednsresolve").append("\t\t").append(getGoogleDnsTime()).append("\n")
				.append("socket").append("\t\t").append(getSocketTime()).append("\n")
				.append("ping").append("\t\t").append(getPingTime()).append("\n")
				.append("connect").append("\t\t").append(getConnectTime()).append("\n")
				.append("ipdlist").append("\t\t").append(getIpdListTime()).append("\n")
				.append("sp").append("\t\t").append(getSpeedTestTime()).toString();
	}
	
	// samples in ring order, oldest first
	public String getHistoryString() {		
		StringBuilder sb = new StringBuilder();
		
		// Starting at the cursor lists from the oldest slot to the end, then the second loop adds
		// the slots before the cursor; with cursor 3 the order is 3 to 9, then 0 to 2, each value
		// preceded by a tab.
		for(int i=cursor; i<capacity; i++) {
			sb.append("\t");
			Stopwatch sw = (Stopwatch) history.get(i);
			long time = sw.elapsed();
			sb.append(time);
		}
		
		for(int i=0; i<cursor; i++) {
			sb.append("\t");
			Stopwatch sw = (Stopwatch) history.get(i);
			long time = sw.elapsed();
			sb.append(time);
		}
		
		return sb.toString();
	}
	
}
