/*
 * Background thread that gates a decoder with pb on. It first waits until enough frames are
 * queued, then on each frame interval resumes or pauses the pipeline, based on the queue size and
 * how close the latest submitted timestamp is to EventManager.instanceCount. submitPacket feeds
 * that timestamp through setCurrentTimeMs. The loop ends only on an exception, such as an
 * interrupt during its sleep.
 */
package com.ralvovo.codec;

import com.ralvovo.command.EventManager;
import com.ralvovo.util.CodeMaps;

class PlaybackSpeedThread extends Thread
{
	final AbstractDecoder decoder;
	private final String threadName;
	private AbstractDecoder pipeline;
	private long currentTimeMs;
	private int prebufferSize;

	public PlaybackSpeedThread(AbstractDecoder decoder, AbstractDecoder av_pipeline, CodecSettings option)
	{
		super();
		this.threadName = getClass().getSimpleName();
		this.decoder = decoder;
		this.pipeline = av_pipeline;
		prebufferSize = option.getMinLatency();
	}

	public void run()
	{
		    int FCNT = CodeMaps.pendingCount;
		    long remainingTime = 0;
		    final int totalTime = EventManager.instanceCount; //minisecond
			// Example: 1000 and 25 give a 40 ms tick.
			final int playbackInterval = totalTime / FCNT; //minisecond
			decoder.logInfo("videoPlaybackSpeedCtrlThread+ "+prebufferSize + " "+ playbackInterval+"\n");
			
			//start buffering
			int caseValue = 0;
			int idd = 2;
			// The count is reset once here and then only logged.
			pipeline.resetFrameCount();
			
			try{
				while(true) {
					decoder.logDebug("bufnum "+ pipeline.getQueueSize() + 
									 " fcnt/FCNT "+ pipeline.getFrameCount()+ "/" + FCNT+"\n");
					switch(caseValue) {
						// keep waiting until enough frames are buffered
						case 0:
							// Once enough frames are buffered, the switch falls through into case
							// 1 in the same tick.
							if (hasEnoughFrames(FCNT) ){
								caseValue = 1;
								decoder.logDebug("case 0\n");
								//start the video pipeline
								pipeline.resume();
							}
							if (caseValue == 0){
								break;
							}
						case 1:
							// Time left after one more interval, e.g. 1000 - 900 - 40 = 60.
							remainingTime = EventManager.instanceCount - getCurrentTimeMs() - playbackInterval;
							decoder.logDebug("remainingTime:"+remainingTime);
							
							// Pauses while fewer than idd tasks are queued and more than one
							// interval remains; idd then rises to 15, so the pipeline stays paused
							// until 15 tasks are queued or the end nears, and resuming sets idd
							// back to 2.
							if (pipeline.getQueueSize() < idd && !isBehindSchedule(remainingTime,playbackInterval)) {
								pipeline.pause();
								idd = 15;
							}
							else {
								decoder.logDebug("case 1");
								pipeline.resume();
								idd = 2;
							}
							break;
					}
					
					// sleep the playbackInterval
					Thread.sleep(playbackInterval);
				}
			} catch(Exception e) {
				// An interrupt during the sleep lands here and ends the thread, which lets stop's
				// join return.
				e.printStackTrace();
			}
	}
	
	
	private boolean hasEnoughFrames(int FCNT){	
		// The prebuffer target is the smaller of getMinLatency and (FCNT-1)/2; e.g. 10 and 25 give
		// min(10, 12) = 10.
		int pbSize = Math.min(prebufferSize, (FCNT - 1) / 2);
		return (pipeline.getQueueSize() >= pbSize ? true : false);
	}

	private long getCurrentTimeMs(){
		// Synchronized because submitPacket writes this value from another thread.
		synchronized (this){
			return currentTimeMs;
		}
	}

	public void setCurrentTimeMs(long ts){
		synchronized (this){
			currentTimeMs = ts;
		}
	}
	
	private boolean isBehindSchedule(long remainingTime, int playbackInterval){	
		// True when at most one interval remains, e.g. 40 ms remaining with a 40 ms interval.
		return remainingTime <= playbackInterval*1 ? true : false;
	}
	
}
