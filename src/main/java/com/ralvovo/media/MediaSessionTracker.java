/*
 * Keeps a list of SessionEntry records, each tied to an agent id and optionally a bridge id, and
 * moves them through the MEDIA_SESSION_ states as start, stop and connection events arrive; the
 * int results tell the caller which bridge action to take. A typical path is requestStart adding
 * an INITIAL entry, requestStop turning it into REQUEST with a bridge id, onP2pConnected moving
 * REQUEST to CONNECTED, onStopMediaAck moving CONNECTED to STOPPING and onP2pDisconnected dropping
 * the entry. Each public method holds both the tracker's monitor and the list's monitor while it
 * reads or changes the list.
 */
package com.ralvovo.media;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tracks which bridges we need to StopMedia
 */
public class MediaSessionTracker
{
    private String logTag = getClass().getName();
    
    /**
     * Action codes returned to the caller; onP2pConnected can also return 5, which has no constant
     * here.
     */
    public static final int BRIDGE_NOOP = 0;
    public static final int BRIDGE_CONNECT = 1;
    public static final int BRIDGE_DISCONNECT = 2;
    public static final int BRIDGE_STOP = 3;
    public static final int BRIDGE_CONNECTING = 4;
    
    /**
     * States held by each SessionEntry: INITIAL after a start request, REQUEST once a bridge id is
     * attached, CONNECTED after onP2pConnected and STOPPING after onStopMediaAck.
     */
    public static final int MEDIA_SESSION_INITIAL = 0;
    public static final int MEDIA_SESSION_REQUEST = 1;
    public static final int MEDIA_SESSION_CONNECTED = 2;
    public static final int MEDIA_SESSION_STOPPING = 3;

    /**
     * 27000 ms; an INITIAL entry whose timestamp is older than this is replaced rather than reused
     * on the next start request.
     */
    private final static long START_TIMEOUT = 27 * 1000;

    /**
     * Searched linearly in insertion order, so when one agent has several entries the earliest one
     * that passes a method's test decides the result.
     */
    private ArrayList sessions;
    
    public MediaSessionTracker()
    {
        this.sessions = new ArrayList();
    }
    
    /**
     * Drops every entry at once; unlike the event methods it returns no action code.
     */
    public synchronized void clear()
    {
        synchronized(sessions)
        {
            sessions.clear();
        }
    }
    
    /**
     * Returns BRIDGE_CONNECT when a new entry is created and BRIDGE_NOOP when an existing INITIAL,
     * REQUEST or CONNECTED entry for the agent is reused; STOPPING entries are passed over, so an
     * agent whose only entry is stopping gets a fresh INITIAL entry.
     */
    public synchronized int requestStart(String agentUid)
    {
        int result = BRIDGE_NOOP;
        
        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();
            
            while(iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry)iter.next();
                
                if (oldSe.getAgentId().equals(agentUid))
                {
                    // Found an entry for this agent
                    int state = oldSe.getState();
    
                    if (state == MEDIA_SESSION_INITIAL)
                    {
                        // restart the session if START_MEDIA_ACK timed out
                        long interval = System.currentTimeMillis() - oldSe.getTimestamp();
                        // Example: an entry whose timestamp is 30000 ms old gives 30000 > 27000,
                        // so it is replaced and BRIDGE_CONNECT is returned; at 10000 ms it is only
                        // activated and BRIDGE_NOOP is returned.
                        if ( interval > START_TIMEOUT)
                        {
                            logWarning("P2P START_MEDIA_ACK timeout agent=" + agentUid + " restart connection again!!");
                            // The list is changed directly rather than through the iterator; the
                            // return below ends the loop before the iterator is used again, which
                            // would otherwise throw ConcurrentModificationException.
                            sessions.remove(oldSe);
                            sessions.add(new SessionEntry(agentUid, MEDIA_SESSION_INITIAL));
                            result = BRIDGE_CONNECT;
                        }
                        else
                        {
                            oldSe.activate();
                        }
                        return result;
                    }
                    else if (state == MEDIA_SESSION_REQUEST)
                    {
                        // Mark this session as active
                        oldSe.activate();
                        return result;
                    }
                    else if (state == MEDIA_SESSION_CONNECTED)
                    {
                        // Mark this session as active
                        oldSe.activate();
                        return result;
                    }
                }
            }
            
            // No usable entry for this agent, so instantiate one.
            sessions.add(new SessionEntry(agentUid, MEDIA_SESSION_INITIAL));
            result = BRIDGE_CONNECT;
        }

        return result;
    }

    /**
     * Repeats requestStart step for step, with the same timeout replacement, reuse and creation
     * rules and the same return codes.
     */
    public synchronized int requestStartAgain(String agentUid)
    {
        int result = BRIDGE_NOOP;

        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();

            while(iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry)iter.next();

                if (oldSe.getAgentId().equals(agentUid))
                {
                    // Found an entry for this agent
                    int state = oldSe.getState();

                    if (state == MEDIA_SESSION_INITIAL)
                    {
                        // restart the session if START_MEDIA_ACK timed out
                        long interval = System.currentTimeMillis() - oldSe.getTimestamp();
                        if ( interval > START_TIMEOUT)
                        {
                            logWarning("P2P START_MEDIA_ACK timeout agent=" + agentUid + " restart connection again!!");
                            sessions.remove(oldSe);
                            sessions.add(new SessionEntry(agentUid, MEDIA_SESSION_INITIAL));
                            result = BRIDGE_CONNECT;
                        }
                        else
                        {
                            oldSe.activate();
                        }
                        return result;
                    }
                    else if (state == MEDIA_SESSION_REQUEST)
                    {
                        // Mark this session as active
                        oldSe.activate();
                        return result;
                    }
                    else if (state == MEDIA_SESSION_CONNECTED)
                    {
                        // Mark this session as active
                        oldSe.activate();
                        return result;
                    }
                }
            }

            // No usable entry for this agent, so instantiate one.
            sessions.add(new SessionEntry(agentUid, MEDIA_SESSION_INITIAL));
            result = BRIDGE_CONNECT;
        }

        return result;
    }

    /**
     * Only the earliest INITIAL, REQUEST or CONNECTED entry for the agent is acted on: INITIAL and
     * REQUEST entries are deactivated with BRIDGE_NOOP, while a CONNECTED one becomes STOPPING and
     * BRIDGE_DISCONNECT is returned. With no such entry the result is BRIDGE_NOOP.
     */
    public synchronized int onStopMediaAck(String agentUid)
    {
        int result = BRIDGE_NOOP;
        
        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();
            
            while(iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry)iter.next();
                
                if (oldSe.getAgentId().equals(agentUid))
                {
                    int state = oldSe.getState();
                    
                    if (state == MEDIA_SESSION_INITIAL)
                    {
                        oldSe.deactivate();
                        result = BRIDGE_NOOP;
                        return result;
                    }
                    else if (state == MEDIA_SESSION_REQUEST)
                    {
                        oldSe.deactivate();
                        result = BRIDGE_NOOP;
                        return result;
                    }
                    else if (state == MEDIA_SESSION_CONNECTED)
                    {
                        oldSe.setState(MEDIA_SESSION_STOPPING);
                        result = BRIDGE_DISCONNECT;
                        return result;
                    }
                }
            }
        }
        
        return result;
    }
    
    // Handles a stop request for a session that is still in its initial state
    public synchronized int requestStop(String agentUid, String bridgeId)
    {
        int result = BRIDGE_NOOP;
        
        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();
            
            while(iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry)iter.next();
                
                if( oldSe.getAgentId().equals(agentUid) && oldSe.getState() == MEDIA_SESSION_INITIAL )
                {
                    // An inactive INITIAL entry is dropped with BRIDGE_DISCONNECT; an active one
                    // gains the bridge id, becomes REQUEST and yields BRIDGE_STOP. Entries in
                    // other states are ignored, so an agent with no INITIAL entry gets
                    // BRIDGE_NOOP.
                    if (!oldSe.isActive())
                    {
                        logWarning("Upper layer has already requested to stop, send STOP_MEDIA agentUid=" + agentUid + " bridgeId="+bridgeId);
                        iter.remove();
                        
                        result = BRIDGE_DISCONNECT;
                    }
                    else
                    {
                        oldSe.setState(MEDIA_SESSION_REQUEST);
                        oldSe.setBridgeId(bridgeId);
                        result = BRIDGE_STOP;
                    }
                    
                    // Stops after the first INITIAL entry for the agent, leaving any later ones
                    // untouched.
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns BRIDGE_NOOP only when an entry with this agent and bridge id is already REQUEST or
     * CONNECTED; in every other case, including a matching INITIAL or STOPPING entry, a new
     * REQUEST entry is appended and BRIDGE_STOP returned, so the list can then hold two entries
     * for the same agent and bridge.
     */
    public synchronized int onStartMediaCmd(String agentUid, String bridgeId)
    {
        int result = BRIDGE_NOOP;
        
        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();
            
            while(iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry)iter.next();
                
                // getBridgeId() of an entry that never got a bridge may be null, so it is checked
                // before calling equals on it.
                if(oldSe.getAgentId().equals(agentUid) && oldSe.getBridgeId() != null && oldSe.getBridgeId().equals(bridgeId))
                {
                    // Found an entry for this agent and bridgeId
                    int state = oldSe.getState();
                    
                    logWarning("handleStartMediaCmd state:"+state);
                    if (state == MEDIA_SESSION_REQUEST)
                    {
                        // Duplicate message from the agent
                        return result;
                    }
                    else if (state == MEDIA_SESSION_CONNECTED)
                    {
                        // Duplicate message from the agent
                        return result;
                    }
                }
            }
            
            // no requested or connected entry for this bridge, so add a requested one
            sessions.add(new SessionEntry(agentUid, MEDIA_SESSION_REQUEST, bridgeId));
            result = BRIDGE_STOP;
        }
        
        return result;
    }
    
    // A P2p connection has been established
    public synchronized int onP2pConnected(String agentUid, String bridgeId)
    {   
        // Only a REQUEST entry whose bridge id equals the given one is considered: if active it
        // becomes CONNECTED with BRIDGE_CONNECTING, otherwise it is removed with
        // BRIDGE_DISCONNECT.
        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();
            
            while(iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry)iter.next();
                
                if(oldSe.getAgentId().equals(agentUid))
                {
                    // Found an entry for this agent
                    int state = oldSe.getState();
                    String oldBridgeId = oldSe.getBridgeId();
                    // The state test comes first, so getBridgeId is only dereferenced for REQUEST
                    // entries, which were given a bridge id when they were set to REQUEST.
                    if (state == MEDIA_SESSION_REQUEST && oldBridgeId.equals(bridgeId))
                    {
                        if(oldSe.isActive())
                        {
                            //Correctly requested bridge connected
                            oldSe.setState(MEDIA_SESSION_CONNECTED);
                            return BRIDGE_CONNECTING;
                        }
                        else
                        {
                            //This Request bridge have been stopped, remove from list
                            iter.remove();
                            
                            logWarning("Stopped p2p connected, agentId=" + agentUid + " old bridgeId="+oldBridgeId);
                            return BRIDGE_DISCONNECT;
                        }
                    }
                }
            }
        }
        
        logWarning("Invalid p2p connected, agentId=" + agentUid + " old bridgeId="+bridgeId);
        // Reached when no REQUEST entry matches; 5 equals none of the BRIDGE_ constants.
        return 5;
    }
    
    // A P2p connection has closed
    public synchronized int onP2pDisconnected(String agentUid, String bridgeId)
    {
        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();
            
            while(iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry)iter.next();
                if(oldSe.getAgentId().equals(agentUid))
                {
                    // Found an entry for this agent
                    int state = oldSe.getState();
                    
                    String oldBridgeId = oldSe.getBridgeId();
                    // The bridgeId is compared by the entry's own value; an entry without a
                    // bridgeId is skipped.
                    if(oldBridgeId != null && oldBridgeId.equals(bridgeId))
                    {
                        // The first entry for the agent with this bridge id is removed in both
                        // branches; STOPPING yields BRIDGE_NOOP and any other state yields
                        // BRIDGE_DISCONNECT.
                        if (state == MEDIA_SESSION_STOPPING)
                        {
                            logWarning("Disconnected done agentId=" + agentUid + " bridgeId="+bridgeId);
                            //bridge stoped, remove it
                            iter.remove();
                            
                            return BRIDGE_NOOP;
                        }
                        else
                        {
                            logWarning("Disconnected from agentId=" + agentUid + " bridgeId="+bridgeId);
                            
                            iter.remove();
                            return BRIDGE_DISCONNECT;
                        }
                    }
                }
            }
        }
        
        logWarning("Disconnected cannot found agentId=" + agentUid + " bridgeId="+bridgeId+" ignore this");
        return BRIDGE_NOOP;
    }

    /**
     * Removes only the first entry matching both agent and state; the break right after
     * sessions.remove keeps the iterator from being advanced over the changed list.
     */
    public synchronized void removeSession(String agentId, int seState)
    {
        synchronized(sessions)
        {
            Iterator iter = sessions.iterator();
            while (iter.hasNext())
            {
                SessionEntry oldSe = (SessionEntry) iter.next();
                if (oldSe.getAgentId().equals(agentId) && oldSe.getState() == seState)
                {
                    sessions.remove(oldSe);
                    break;
                }
            }
        }
    }
    
    protected void logWarning(String What)
    {
        Log.w(logTag, What);
    }    
}
