/*
 * Sends notification-log requests: requestNoticeLog builds a DATA session packet tokened
 * GET_NOTICE_LOG with the OPU uid, a maximum count and a reference timestamp, and hands it to
 * CommandSender. The single instance is created on the first getInstance call and reused
 * afterwards.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.frame.Packet;

/**
 * Commands related to device's notification
 * 
 */
public class NoticeCommands {

    private static NoticeCommands instance;
    private String tag = getClass().getName();

    public static NoticeCommands getInstance() {
        if (instance == null) {
            instance = new NoticeCommands();
        }
        return instance;
    }

    public void requestNoticeLog(String opuUid, int maxCounts, String standardTimestamp) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken(ProtocolKeys.GET_NOTICE_LOG);
            packet.setAttribute("OPU_UID", opuUid);
            // The count is sent as a decimal string, and the timestamp is passed through
            // unchanged.
            packet.setAttribute("MAX", String.valueOf(maxCounts));            
            packet.setAttribute("STANDARD_TIMESTAMP", standardTimestamp);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send GET_NOTICE_LOG --> " + opuUid + "-->" + maxCounts + " ---->" + standardTimestamp);
        } catch (Exception e) {
            // Unlike the DeviceCommands senders, a failure here prints its stack trace instead of
            // being dropped silently.
            e.printStackTrace();
        }
    }
    
    
    
}
