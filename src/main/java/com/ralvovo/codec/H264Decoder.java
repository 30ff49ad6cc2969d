/*
 * Decodes H.264 payloads with AVCodecWrapper into an int pixel buffer from MediaBufferCache, and
 * follows the frame size the codec reports. setVideoSize creates the codec and must run before
 * decoding. With dc on, acceptPacket rejects non-key packets that break the 16-bit sequence run
 * and counts each arriving key frame. With fd on, onAfterExecute uses that count to drop queued
 * frames up to the next key frame. pendingCount is shared under countLock between acceptPacket's
 * caller and the decode worker.
 */
package com.ralvovo.codec;

import com.ralvovo.avcodecwrapper.AVCodecWrapper;
import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.media.VideoStreamConfig;
import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.protocol.frame.DataFrame;

import java.util.concurrent.BlockingQueue;

public class H264Decoder extends AbstractDecoder
{
    private AVCodecWrapper codec;
    /**
     * Used until setVideoSize gets a config or a decode reports a different size.
     */
    private int width   = 640;
    private int height  = 480;
    private int pixNum  = 0;
    
    /**
     * -1 until the first packet is accepted, which skips the gap check for that packet.
     */
    private int lastSeq = -1;
    private final int initialOffset = 0;
    private String tag;
    
    /**
     * For Drop-Check dc
     */
    private Object countLock;
    /**
     * Key frames accepted minus key frames decoded; a value above zero after a decode means a
     * later key frame is already queued.
     */
    private int pendingCount = 0;
    private boolean dropCheckEnabled = false;

    /**
     * For Frame-Drop fd
     */
    private boolean frameDropEnabled = false;
        
    private LossDetector lossDetector;

    public H264Decoder(MediaConnectionManager image, CodecSettings options) {
    	// Uses the settings constructor, so the queue size, pb and sync options also come from
    	// options.
    	super("h264", image, options);
		this.countLock = new Object();
		this.dropCheckEnabled = options.isSettingEnabled("dc");
		this.frameDropEnabled = options.isSettingEnabled("fd");
        
		this.lossDetector = new LossDetector(this);
    }

	public void setVideoSize(VideoStreamConfig config) {
		
		// The last nine characters of toString, used only as a log prefix.
		tag = this.toString().substring(this.toString().length()-9);
		// A null config keeps the current size, 640x480 at first.
		if (config != null) {
			width  = config.getWidth();
			height = config.getHeight();
		}
		
		// Until this runs, codec is null, and decodePacket catches the failure and returns false.
		this.codec  = new AVCodecWrapper(width, height);
		updateFrameSize();
	}
    
    private void updateFrameSize() {
    	pixNum = width * height;
    } 
    
    protected void finalize() throws Throwable {
    	super.finalize();
        if(codec != null) 
        	codec.destroyCodec();
        codec = null;
    }
    
    protected boolean decodePacket(DataFrame packet) {
        boolean ret = false;

        try {
            packet.setRange(width, height);
            // The buffer is requested with the current width and height, which a size change
            // updates for the next packet.
            int pixels[] = MediaBufferCache.getInstance().getIntBuffer(String.valueOf(packet.getSessionId()), width, height);
            int decLen = codec.decodeH264(packet.getPayload(), 0, packet.getPayloadLength(), pixels);
            
            // Success only when the output matches width times height, e.g. 307200 for 640x480.
            if(decLen == pixNum) {
                ret = true;
            } else if(decLen == -2 || decLen != pixNum) {
            	// size mismatch: take the size the codec reports
            	logInfo(tag+" decLen "+decLen+" w "+width+" h "+height+"\n");
                // This packet still returns false, but the next decode uses the reported size.
                width   = codec.getDecH264Width();
                height  = codec.getDecH264Height();
                updateFrameSize();
            }
        } catch(Throwable ex) {
            return ret;
        }
        return ret;
    }
    
    /**
     * Drop-Check
     * Frame-Drop
     */
	@Override
	public boolean onPacketReceived(DataFrame packet) {
		if (dropCheckEnabled) {
			
		}
		if (frameDropEnabled) {
			
		}
		return true;
	}

	/**
	 * Frame-Drop
	 * Drop-Check
	 */
	@Override
	protected void onBeforeExecute(Thread t, BlockingQueue queue, Runnable r) {
		
		if (dropCheckEnabled) {
			
		}
		if (frameDropEnabled) {
			
		}
	}
	
	/**
     * Frame-Drop
     * Drop-Check
     */
	@Override
	protected void onAfterExecute(BlockingQueue queue, Runnable r, Throwable t) {
        // Every task this executor runs comes from submitPacket, so it is a DecodeTask.
        DataFrame packet = ((DecodeTask)r).getPacket();
        /**
         * Drop-Check
         */
        if (dropCheckEnabled) {
        }
        
        /**
         * Frame-Drop
         */
        if (frameDropEnabled) {
        	boolean clear = false;
            // Each decoded key frame uses up one pending count; clear is set only if more remain,
            // e.g. a count of 2 drops to 1 and triggers the drop.
            if(lossDetector.isKeyFrame((DataFrame)packet)) {
                synchronized(countLock) {
	                if (pendingCount > 0) {
	                    pendingCount--;
	                    if (pendingCount > 0) {
	                    	clear = true;
	                    }
	                }
                }
            }
            
            if (clear) {
            	// another key frame is pending: drop queued frames up to the next key frame
            	logInfo(tag+" fd+ "+queue.size());
                // Removed tasks never run, so their frames are not decoded or passed on; a failed
                // remove means the worker took the task, so the loop stops.
                while(queue.size() > 0) {
                    DecodeTask task = (DecodeTask)queue.peek();
                    
                    if (task == null) break;
                    
                    DataFrame next = task.getPacket();
                    
                	if(lossDetector.isKeyFrame((DataFrame)next)) {
                		logInfo(this+" next if found");
                		break;
                	}
                	else if (!queue.remove(task)) {
                		break;
                	}
                }
                logInfo(tag+" fd- "+queue.size());
            }
        }
	}
	
	/**
     * Drop-Check
     */
	@Override
	public boolean acceptPacket(DataFrame packet) {
		if (dropCheckEnabled) {
			boolean accept = true;
			int sqr = packet.getPriority();
	        int sn = packet.getSequence();
	        if(!lossDetector.isKeyFrame(packet)) {
	        	// The next value must be lastSeq plus one, wrapped to 16 bits, so after 65535 it
	        	// is 0.
	        	if (lastSeq != -1 && sqr != ((lastSeq + 1) & 0xffff)) {
	        		// A rejected packet leaves lastSeq unchanged, so later non-key packets stay
	        		// rejected until a key frame resets the run.
	        		accept = false;
	        		logInfo(tag+" lastsn "+lastSeq+" cursn "+sn+"\n");
	        	}
	        	else {
	        		lastSeq = sn;
	        	}
	        }
	        else {
	            // Key frames are always accepted and restart the run from their own sequence
	            // number.
	            synchronized(countLock) {
	                pendingCount++;
	                lastSeq = sn;
	                logInfo(tag+" ifc "+pendingCount+"\n");
	            }
	        }
	        return accept;
		}
		// With dc off, every packet is accepted and pendingCount stays 0, so fd never drops
		// anything.
		return true;
	}
}
