/*
 * Sends a single GET_ACTIVITY_DATA request for one OPU id: a DATA packet of type PUSH_TO_ONE_IMMED
 * is built through SessionManager, given the id as OPU_UID and passed to CommandSender.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

public class ActivityDataManager {

    private String logTag = getClass().getName();
    private static ActivityDataManager instance;

    public static ActivityDataManager getInstance() {
        if (instance == null) {
            instance = new ActivityDataManager();
        }
        return instance;
    }

    public void requestActivityData(String opuUid)  {
        try {
            // Any exception from building or sending ends the call quietly; the caller receives no
            // result or error.
            Packet packet = SessionManager.createSessionRecord(1L
												, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("GET_ACTIVITY_DATA");
            packet.setAttribute("OPU_UID", opuUid);
            CommandSender.getInstance().sendPacket(packet);						
            Log.i(logTag, "send sendGetActivityData --> " + opuUid);		
        } catch (Exception e) {

        }
    }
    
}
