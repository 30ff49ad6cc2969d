/*
 * Keeps the app's media conference state as one shared instance. handle() maps each packet's token
 * to a MessageType. It then updates the current conference or the conference list and notifies
 * Observers with the same packet. The current conference is set through setConference or rebuilt
 * by a CONF_NOTICE. A later START_MEDIA_CONF_ACK gives that conference its id, and MEDIA_CONF_INFO
 * fills it with participants. mediaActive is raised by a successful ack or by conference info, and
 * lowered by a notice.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.media.VideoConnMgr;
import com.ralvovo.model.ConferenceParticipant;
import com.ralvovo.model.MediaConference;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.MediaHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

public class ConferenceManager extends Observable implements CommandHandler
{
    private static final String TAG = ConferenceManager.class.getSimpleName();
    private static ConferenceManager instance=null;

    /**
     * Must be set before a START_MEDIA_CONF_ACK or MEDIA_CONF_INFO is handled, because the
     * handlers for both dereference it.
     */
    private MediaConference conference;
    /**
     * Raw list of known conferences, filled by successful start acks and by list and info packets;
     * contains and indexOf on it depend on MediaConference.equals.
     */
    private ArrayList conferences = new ArrayList() ;
    private boolean mediaActive = false;
    
    private ConferenceManager()
    {

    }

    public static ConferenceManager getInstance()
    {
        if (instance == null) {
            instance = new ConferenceManager();
        }
        return instance;
    }

    public MediaConference getConference() {
        return conference;
    }

    public void setConference(MediaConference conference) {
        this.conference = conference;
    }

    /**
     * Returns the live list, so callers see, and can change, the manager's own entries.
     */
    public ArrayList getConferences() {
        return conferences;
    }

    public boolean isMediaActive() {
        return mediaActive;
    }

    @Override
    public void handle(Packet packet) {
        try {
            String token = packet.getToken();
            if (token == null || token.length() == 0) {
                return;
            }
            Log.i(TAG, "onGroupCmdReceived() "+ token);
            MessageType enumConfCmdType = MessageType.UNKNOWN;
            MessageType msgType;

            // fromName may throw for an unrecognised token; that case becomes UNKNOWN, which
            // matches no case below, so the packet is logged and dropped without notifying
            // observers.
            try {
                msgType = MessageType.fromName(token);
            } catch (Exception e) {
                msgType = MessageType.UNKNOWN;
            }

            switch (msgType) {
                case START_MEDIA_CONF_ACK:
                    buildStartMediaConfAck(packet);
                    // STATUS "0" marks success; any other status still notifies observers but
                    // leaves mediaActive as it was.
                    if ("0".equals(packet.getAttribute("STATUS"))) {
                        this.mediaActive = true;
                    }
                    this.notifyListeners(packet);
                    break;
                case MEDIA_CONF_LIST:
                    buildMediaConfList(packet);
                    this.notifyListeners(packet);
                    break;
                case MEDIA_CONF_INFO:
                    buildMediaConfInfo(packet);
                    // Participants must be merged first, because the start calls go only to the
                    // video participants that this info marked as joined.
                    sendStartMediaToJoined();
                    this.mediaActive = true;
                    this.notifyListeners(packet);
                    break;
                case CONF_NOTICE:
                    buildConfNotice(packet);
                    this.mediaActive = false;
                    this.notifyListeners(packet);
                    break;

            }
        } catch (Exception e) {
            // A failure that a builder does not catch itself ends handling here, so observers are
            // not notified for that packet.
            e.printStackTrace();
        }
    }

    private void buildStartMediaConfAck(Packet p) {
        try {


            String confId = p.getAttribute("CONF_ID");
            String status = p.getAttribute("STATUS");
            // Only a successful ack stamps the server's id on the current conference and adds it
            // to the list; the list holds that same object, so later changes to conference show in
            // the list too.
            if (status.equals("0")) {
                conference.setConfId(confId);
                this.conferences.add(conference) ;
            }
            Log.i(TAG, "buildStartMediaConfAck, conferenceId:" + confId +
                    ", status:" + status);
        } catch (Exception e) {
        }
    }

    private void buildMediaConfList(Packet packet) {
        Log.i(TAG,"buildMediaConfList");
        // A full list replaces the known one, so the list is cleared before parsing.
        updateMediaConfList(packet, true);
    }

    private void buildMediaConfInfo(Packet packet) {
        Log.i(TAG,"buildMediaConfInfo");
        // Info is merged into the list without clearing it.
        updateMediaConfList(packet, false);
        Log.i(TAG, "mInProgressConference:" + conference);
        VideoConnMgr videoConnMgr = CommandSender.getInstance().getVideoManager();

        // Stops the recorder for each audio participant of the current conference, including those
        // added by earlier packets, since its participant list is only appended to here.
        for (Iterator iterator = conference.getParticipants().iterator(); iterator.hasNext();) {
            ConferenceParticipant p = (ConferenceParticipant)iterator.next();
            if ((videoConnMgr != null) && (p.isAudio()))
            {
                videoConnMgr.stopRecorder(p.getUid());
            }
        }
    }

    private void buildConfNotice(Packet p){
        try {
        	
            String strConferenceId = p.getAttribute("CONF_ID");
            String strSubject = p.getAttribute("SUBJECT");
            String strHost = p.getAttribute("HOST");
            // A fresh MediaConference replaces the current one along with its participants; HOST
            // is read only for the log.
            conference = new MediaConference(strConferenceId);
            conference.setSubject(strSubject);
            
            Log.i(TAG, "buildConfNotice "+" confId="+strConferenceId+" subject="+strSubject+" host="+strHost);
        } catch (Exception e) {
        }
    }


    /**
     * Reads the packet's pairs in order as a flat stream: CONF_ID starts a conference, SUBJECT
     * names it, TYPE or HOST starts a participant, and UID and IS_JOINED fill the latest
     * participant. For example, CONF_ID=c, TYPE=t, UID=u, HOST=h gives conference c with
     * participant u of type t plus joined host h of type "1".
     */
    private void updateMediaConfList(Packet packet, boolean clearList) {
        MediaConference tmpConference = null ;
        ConferenceParticipant tmpParticipant = null;
        if (clearList) {
            this.conferences.clear();
        }
        // A key arriving before its CONF_ID or TYPE throws and silently ends parsing of the rest.
        try {
            for (Iterator iterator = packet.getTokenHolder().getPairs().iterator(); iterator.hasNext();) {
                KeyValueItem q = (KeyValueItem)iterator.next();
                String key = q.getKey();
                String val = q.getValue();
                Log.i("updateMediaConfList:","key="+key+" / "+ val);
                if (key.equals("CONF_ID")) {
                    tmpConference = new MediaConference(val);
                    // An equal entry is replaced by the fresh object, so its earlier subject and
                    // participants are dropped, not merged.
                    if (this.conferences.contains(tmpConference)) {
                        int idx = this.conferences.indexOf(tmpConference);
                        this.conferences.set(idx, tmpConference);
                    } else {
                        this.conferences.add(tmpConference);
                    }
                } else if (key.equals("SUBJECT")) {
                    tmpConference.setSubject(val);
                } else if (key.equals("TYPE")) {
                    tmpParticipant = new ConferenceParticipant();
                    tmpParticipant.setType(val);
                    tmpConference.addParticipant(tmpParticipant);
                    // tmpConference is always a new object, so when it equals the current
                    // conference, each participant is also added to the current conference
                    // instance.
                    if (tmpConference.equals(this.conference)) {
                        this.conference.addParticipant(tmpParticipant);
                    }
                } else if (key.equals("UID")) {
                    tmpParticipant.setUid(val);
                }else if (key.equals("IS_JOINED")) {
                    tmpParticipant.setJoined(val);
                }else if (key.equals("HOST")) {
                    // the host is added as a joined participant of type "1"
                    tmpParticipant = new ConferenceParticipant();
                    tmpParticipant.setType("1");
                    tmpParticipant.setUid(val);
                    tmpParticipant.setJoined("1");
                    tmpConference.addParticipant(tmpParticipant);
                    if (tmpConference.equals(this.conference)) {
                        this.conference.addParticipant(tmpParticipant);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Forces media start for each participant that is video and joined; null entries are skipped.
     */
    private void sendStartMediaToJoined(){
    	  for (Iterator iterator = this.conference.getParticipants().iterator(); iterator.hasNext();) 
    	  {
    		ConferenceParticipant p = (ConferenceParticipant)iterator.next();
    		if ((p != null) && p.isVideo() && p.isJoined())
	  		{
    			Log.i(TAG,"sendStartMediaToJoinedParticipant:"+p.getUid());
	  			MediaHelper.forceStartMedia(p.getUid(), false);
	  		}  			
    	 }
    }
    
    /**
     * setChanged must come first, because Observable.notifyObservers delivers nothing unless the
     * changed flag is set.
     */
    public void  notifyListeners(Packet p){
    	setChanged();
    	notifyObservers(p);
    }
}
