/*
 * A thread pool used by AbstractDecoder with one worker, adding pacing around each DecodeTask.
 * Before a task it calls the subclass hook, waits while paused if pb is on, and sleeps by
 * timestamp if playback sync is on. After the task it calls the other hook and, with pb on, counts
 * the frame and pauses again.
 */
package com.ralvovo.codec;

import com.ralvovo.protocol.frame.DataFrame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class DecodeExecutor extends ThreadPoolExecutor
{
	final AbstractDecoder decoder;
	private AbstractDecoder owner;

	public DecodeExecutor(AbstractDecoder decoder, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, AbstractDecoder owner) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		this.decoder = decoder;
		this.owner = owner;
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		decoder.onBeforeExecute(t, decoder.queue, r);
		if (decoder.pbEnabled){
		
			decoder.logDebug(r+" pb +\n");
			owner.awaitResume(t);
		}
		if (decoder.playbackSyncEnabled) {
			if (r instanceof DecodeTask) {
				DataFrame packet = ((DecodeTask)r).getPacket();
				// The wait is measured against the previous packet, so it has to be computed
				// before the base timestamp and start time move to this one.
				long diff = decoder.computeSyncWait(packet.getTimestamp()); 
				updateSyncDebt(packet.getTimestamp(), diff);
				decoder.syncStartMs = System.currentTimeMillis();
				decoder.syncBaseTs = packet.getTimestamp();
				decoder.sleepSync(diff);
			}
		}
	}
	
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		decoder.onAfterExecute(decoder.queue, r, t);
		if (decoder.pbEnabled){
			owner.incrementFrameCount();
			// Pausing again after every frame makes the next task block in beforeExecute until
			// PlaybackSpeedThread calls resume.
			owner.pause();
			decoder.logDebug(r+" pb -\n");
		}
	}
	
	private void updateSyncDebt(long packetTime, long diff) {
		// A zero timestamp resets the debt; otherwise waits of either sign add up, e.g. -150 then
		// -80 give -230, and sleepSync stops sleeping.
		if (packetTime == 0) {
			decoder.syncDebt = 0;
		} else {
			decoder.syncDebt += diff;
		}
	}
}
