/*
 * Keeps a BridgeStats per registered bridge id, feeds it every media frame whose session id
 * matches, and sends a MEDIA_QTY_FBACK packet through CommandSender each time that bridge's
 * shouldReport fires. Threads can wait on the private lock; removeBridge and clear wake them when
 * the last bridge goes and pendingFlush was set.
 */
package com.ralvovo.media;

import com.ralvovo.command.CommandSender;
import com.ralvovo.command.SessionManager;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reports media statistics back to the agent periodically 
 */
public class MediaStatsReporter
{
    private String mediaMode;
    private Object lock = new Object();
    /**
     * Keys are the bridge id strings given to addBridge, which onMediaPacket must match with
     * String.valueOf of the frame's session id.
     */
    private Map statsByBridgeId = new ConcurrentHashMap();
    private AtomicBoolean pendingFlush = new AtomicBoolean(false);
    
    public MediaStatsReporter(boolean video)
    {
        mediaMode = video ? "V": "A";
    }
    
    public void onMediaPacket(DataFrame modelframe)
    {
        try {
            // Frames for bridges never added, or already removed, are ignored; exceptions are
            // printed and swallowed so one bad frame does not reach the caller.
            String bridgeUid = String.valueOf(modelframe.getSessionId());
            
            BridgeStats bs = null;
            if (statsByBridgeId.containsKey(bridgeUid))
            {
                bs = (BridgeStats) statsByBridgeId.get(bridgeUid);
            } 
            
            if(bs != null) {
                bs.onPacket(modelframe);
                if (bs.shouldReport()) {
                    reportMediaStats(bs);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void addBridge(String bridgeId)
    {
        try {
            // An existing entry is kept, so adding a bridge again does not reset its counters.
            if (!statsByBridgeId.containsKey(bridgeId))
            {
                BridgeStats bs = new BridgeStats(bridgeId);
                statsByBridgeId.put(bridgeId, bs);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void removeBridge(String bridgeId)
    {
        if (statsByBridgeId.containsKey(bridgeId)) {
            statsByBridgeId.remove(bridgeId);
        }
        // pendingFlush is cleared before notifyAll, so a woken thread already sees no flush
        // pending.
        if(statsByBridgeId.size() == 0 && pendingFlush.get()) {
            pendingFlush.set(false);
            // notify waiting threads
            try {
                synchronized(lock) {
                    lock.notifyAll(); 
                }
            }catch(Exception e) {
            }
        }
    }
    public void clear()
    {
        statsByBridgeId.clear();
        if(statsByBridgeId.size() == 0 && pendingFlush.get()) {
            pendingFlush.set(false);
            // notify waiting threads
            try {
                synchronized(lock) {
                    lock.notifyAll(); 
                }
            }catch(Exception e) {
            }
        }
    }
    
    private void reportMediaStats(BridgeStats bs)
    {
        try {
            // Any failure while building or sending the packet is dropped silently and the report
            // is not retried; the next window simply produces the next one.
            Packet sessPkt = SessionManager.createSessionRecord(1L, MessageCategory.MEDIA, CommandType.PUSH_TO_ONE_IMMED);
            sessPkt.setToken("MEDIA_QTY_FBACK");
            // The BRIDGE_UID attribute carries the wire bridge id from the frame's ack number.
            sessPkt.setAttribute("BRIDGE_UID", String.valueOf(bs.getBridgeId()));
            sessPkt.setAttribute("MEDIA_QTY_RTP_START_SEQ", String.valueOf(bs.getStartSeq()));
            sessPkt.setAttribute("MEDIA_QTY_RTP_END_SEQ", String.valueOf(bs.getEndSeq()));
            sessPkt.setAttribute("MEDIA_QTY_RTP_START_TIME", String.valueOf(bs.getSampleStartTime()));
            sessPkt.setAttribute("MEDIA_QTY_RTP_END_TIME", String.valueOf(bs.getSampleEndTime()));
            CommandSender.getInstance().sendPacket(sessPkt);
            
            // Prints the window's duration in ms, for example a start of 1000 and an end of 1800
            // print 800.
            System.out.println("----- ts = " + (bs.getSampleEndTime() - bs.getSampleStartTime()));
        } catch (Exception e) {
        }
    }    
}
