/*
 * Base for the codec decoders. submitPacket wraps each DataFrame in a DecodeTask and hands it to a
 * one-thread DecodeExecutor, whose bounded LinkedBlockingQueue is also held here as queue. The
 * executor's hooks call back into this class: the pause lock gates each task when the pb setting
 * is on, and computeSyncWait with sleepSync paces tasks by packet timestamp when playback sync is
 * on. When pb is on, a PlaybackSpeedThread started in the settings constructor pauses and resumes
 * the pipeline. Subclasses supply decodePacket and the hook and acceptance methods, and stop ends
 * the speed thread and then the executor.
 */
package com.ralvovo.codec;

import android.util.Log;

import com.ralvovo.command.CommandSender;
import com.ralvovo.command.EventManager;
import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.util.CodeMaps;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Executes with decoder
 * Decoder must implement <code>decodePacket(..)</code>
 */
public abstract class AbstractDecoder {

    protected final String logTag;
    private DecodeExecutor executor;

    /**
     * Same object the executor uses as its work queue, so size checks here see the pending tasks,
     * and subclasses can read or remove tasks from their hooks.
     */
    protected BlockingQueue queue;
    private final int corePoolSize = 1;
    private final int maxPoolSize = 1;
    /**
     * Default size and upper bound of the queue; the settings constructor can only lower it.
     */
    private int queueCapacity = 45;

    /**
     * Guarded by pauseLock: pause sets it, and resume clears it and wakes every thread in
     * awaitResume.
     */
    private boolean paused = false;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition resumeCondition = pauseLock.newCondition();


    /**
     * Package-private because DecodeTask reads it directly to pass decoded packets on.
     */
    MediaConnectionManager mediaManager;

    /**
     * Read and written only through the synchronized methods below, because the decode worker
     * increments it while the speed thread resets and reads it.
     */
    private int frameCount;

    private PlaybackSpeedThread speedController;
    protected boolean playbackSyncEnabled = false;
    protected boolean avSyncEnabled = false;

    /**
     * accumulatedMs holds the last decoded audio timestamp and segmentStartMs the wall-clock time
     * it was decoded; getPlaybackTime adds the elapsed time to that timestamp.
     */
    protected long accumulatedMs = 0;
    protected long segmentStartMs = 0;
    /**
     * Timestamp and wall-clock start of the previously paced packet; while either is zero,
     * computeSyncWait returns 0.
     */
    protected long syncBaseTs;
    protected long syncStartMs;
    /**
     * Running sum of computed pacing waits, reset when a packet has timestamp 0; sleepSync stops
     * sleeping once it reaches -200 or below.
     */
    protected long syncDebt;
    protected boolean pbEnabled = false;
    
    private int rejectedCount = 0;
    
    /**
     * Without settings, the queue keeps its 45 slots, no speed thread is created and pb and both
     * sync options stay off.
     */
    public AbstractDecoder(String sessionId, MediaConnectionManager media) {
        logTag = "C4miHBRDecoder." + sessionId;
        this.mediaManager = media;
        this.queue = new LinkedBlockingQueue(queueCapacity);
        this.executor = new DecodeExecutor(this, corePoolSize,
                maxPoolSize, 0L, TimeUnit.MILLISECONDS, queue, this);
    }

    public AbstractDecoder(String sessionId, MediaConnectionManager media, CodecSettings options) {
        logTag = "C4miHBRDecoder." + sessionId;
        this.mediaManager = media;
        
        // Example: a max latency of 20 gives a 20-slot queue, while 0 or 60 keeps the default of
        // 45.
        int buffer = options.getMaxLatency();
        if (buffer > 0 && buffer <= queueCapacity) {
            queueCapacity = buffer;
        }
        
        this.queue = new LinkedBlockingQueue(queueCapacity);
        this.executor = new DecodeExecutor(this, corePoolSize,
                maxPoolSize, 0L, TimeUnit.MILLISECONDS, queue, this);

        pbEnabled = options.isSettingEnabled("pb");
        if (pbEnabled) { 
            // The thread starts before construction finishes, so stop has to be called to
            // interrupt and join it.
            speedController = new PlaybackSpeedThread(this, this, options);
            speedController.start();
        }
        
        playbackSyncEnabled = options.isSettingEnabled("policy_playback_sync_timestamp");           
        avSyncEnabled = options.isSettingEnabled("policy_av_sync");

        syncDebt = 0;
    }

    public int getQueueSize() {
        // Capacity minus the free slots; e.g. capacity 45 with 40 free slots gives 5 queued tasks.
        return queueCapacity - queue.remainingCapacity();
    }

    public boolean isQueueFull() {
        // Returns false once stop has cleared the executor.
        return (executor != null && executor.getQueue().remainingCapacity() == 0);
    }

    protected void pause() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    protected void resume() {
        pauseLock.lock();
        try {
            paused = false;
            resumeCondition.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    /**
     * Blocks the calling worker for as long as paused is set; on interruption it sets the
     * interrupt flag on t again and returns without waiting for resume.
     */
    protected void awaitResume(Thread t) {
        pauseLock.lock();
        try {
            while (paused) {
                resumeCondition.await();
            }
        } catch (InterruptedException ie) {
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }
    
    public void stop() throws InterruptedException {
        logDebug("stopDecoder(" + this.toString() + ")");
        // The speed thread is stopped first so it no longer calls pause or resume; shutdownNow
        // then discards the queued tasks and interrupts the worker, which lets it leave
        // awaitResume.
        if (pbEnabled) {
            if (speedController != null) {
                speedController.interrupt();
                speedController.join();
                speedController = null;
                logDebug("after m_vpbsc stop, rejectedExecutionCounts" + rejectedCount);
            }
        }
        if (executor != null) {
            executor.shutdownNow();
            executor.awaitTermination(3, TimeUnit.SECONDS);
            executor = null;
            queue = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            queue = null;
        }
        super.finalize();
    }

    public void submitPacket(final DataFrame packet) {
    
        // Any failure is only counted in rejectedCount: a rejection when the queue is full, a task
        // sent after shutdown, or the null executor left by stop.
        try {
            if (pbEnabled) {
                if (speedController != null) {
                    speedController.setCurrentTimeMs(packet.getTimestamp());
                }
            }
            DecodeTask t = new DecodeTask(this, packet);
            // When the queue is full, the head task may be removed first to make room; otherwise
            // execute is rejected and the packet is lost.
            if (isQueueFull()) {
                dropExpiredFrame(packet.getTimestamp());
            }
            this.executor.execute(t);
        } catch (Throwable ex) {
        	rejectedCount++;
        }
    }

    // Drops the oldest queued task when the packet lies exactly one frame interval before the end
    private void dropExpiredFrame(long currentTimestamp) {
        long totalTime = EventManager.instanceCount;
        // Example: an instanceCount of 1000 and a pendingCount of 25 give an interval of 40, so
        // only a packet with timestamp 960 removes the head.
        int interval = EventManager.instanceCount / CodeMaps.pendingCount;

        long playbackTime = currentTimestamp;
        long packetBufferSize = (totalTime - playbackTime);
        long intervalSize = interval;
        if (packetBufferSize == intervalSize) {
            // If the worker has already emptied the queue, remove throws, and submitPacket counts
            // that as a rejection.
            this.executor.getQueue().remove();
        }
    }

    /**
     * The wait is the timestamp gain since the previous paced packet minus the wall time that has
     * passed; e.g. base 1000, packet 1100 and 30 ms elapsed give 70 ms.
     */
    long computeSyncWait(long ts) {
        long waitMs = 0;
        if (syncStartMs != 0 && syncBaseTs != 0) {
            long offset = System.currentTimeMillis() - syncStartMs;
            waitMs = ts - syncBaseTs - offset;
        }
        return waitMs;
    }

    void sleepSync(long ms) {
        // A negative wait, or a debt of -200 or below, skips the sleep so a lagging stream can
        // catch up; an interrupt ends the sleep early and is swallowed.
        if (syncDebt > -200 && ms > 0) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException ex) {
            }
        }
    }

    public synchronized void resetFrameCount() {
        frameCount = 0;
    }

    public synchronized void incrementFrameCount() {
        frameCount++;
    }

    public synchronized int getFrameCount() {
        return frameCount;
    }
    
    public long getPlaybackTime() {
        long w = System.currentTimeMillis();
        // Example: a last audio timestamp of 5000 set 120 ms ago gives 5120.
        return accumulatedMs + (w - segmentStartMs);
    }

    /*
     * Waits for the audio clock skew, then hands the packet on.
     * A negative skew drops the packet.
     */
    void deliverPacket(DataFrame packet) {
        // This runs on the single decode worker, so the skew sleep also holds back every later
        // queued task.
        long skew = CommandSender.getInstance().getAudioManager().getClockSkew(String.valueOf(packet.getSessionId()), packet.getTimestamp());

        if (skew >= 0) {
            if (skew > 0) {
                try {
                    Thread.sleep(skew);
                } catch (InterruptedException ex) {
                }
            }
            mediaManager.notifyPacket(packet);
        }
    }

    public void logDebug(String message) {
        Log.d(logTag, message);
    }

    public void logInfo(String message) {
    	Log.i(logTag, message);
    }
    
    /**
     * Called by DecodeExecutor on the worker thread with this decoder's queue, before and after
     * each task.
     */
    protected abstract void onBeforeExecute(Thread arg0, BlockingQueue arg1, Runnable arg2);
    protected abstract void onAfterExecute(BlockingQueue arg0, Runnable arg1, Throwable arg2);

    public abstract boolean onPacketReceived(DataFrame packet);

    /**
     * Runs on the worker; true means the packet now holds decoded output, and DecodeTask then
     * passes it on.
     */
    protected abstract boolean decodePacket(DataFrame packet);
    /**
     * A false result rejects the packet, as H264Decoder does on a sequence gap.
     */
    public abstract boolean acceptPacket(DataFrame packet);

}
