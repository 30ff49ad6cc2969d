/*
 * Builds and sends the speed-test requests: each method creates a SPEED_TEST session packet, sets
 * a token and string attributes, and hands the packet to CommandSender. TYPE is "1" when isFp is
 * true and "2" otherwise, the same rule SpeedTestManager applies when reading the start ack. Any
 * exception while building or sending is swallowed, so callers get no error signal.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

public class SpeedTestSender {
    private String TAG = this.getClass().getName();
    private static SpeedTestSender instance = null;

    /**
     * Public, so instances other than the shared one from getInstance can be created; the class
     * holds no state beyond its tag.
     */
    public SpeedTestSender() {
    }

    public static SpeedTestSender getInstance() {
        if (instance == null) {
            instance = new SpeedTestSender();
        }
        return instance;
    }

    public void sendStartTest(String newUid, boolean isFp) {
        try {
            // START_TEST carries only the agent and the type; the ack supplies the test id that
            // later requests use.
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.BASIC, CommandType.SPEED_TEST);
            packet.setToken("START_TEST");
            packet.setAttribute("AGENT_UID", newUid);
            packet.setAttribute("TYPE", isFp?"1":"2");
            CommandSender.getInstance().sendPacket(packet);
            Log.i(TAG, "send START_TEST --> " + newUid);
        } catch (Exception e) {
        }
    }

    public void sendTestPing(String newUid, String testId, String timeStamp, String seq, boolean isFp) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.BASIC, CommandType.SPEED_TEST);
            packet.setToken("TEST_PING");
            packet.setAttribute("AGENT_UID", newUid);
            packet.setAttribute("TYPE", isFp?"1":"2");
            packet.setAttribute("TEST_ID", testId);
            // TIMESTAMP and SEQ go out as strings and come back in the TEST_PING reply, where the
            // manager matches SEQ to its stored sample.
            packet.setAttribute("TIMESTAMP", timeStamp);
            packet.setAttribute("SEQ", seq);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(TAG, "send TEST_PING --> " + newUid + "," + testId+","+timeStamp + ","+seq);
        } catch (Exception e) {
        }
    }

    public void sendTestReport(String newUid, String testId, String carrier, String phoneModel, String connType,
                               String pingAvg, String bhrAddr, String uploadAvg, String dnAvg, boolean isFp) {
        try {
            // Every value arrives as a string already formatted by the caller and becomes one
            // attribute; for example, pingAvg goes out as PING and bhrAddr as HBR_ADDR.
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.BASIC, CommandType.SPEED_TEST);
            packet.setToken("TEST_REPORT");
            packet.setAttribute("AGENT_UID", newUid);
            packet.setAttribute("TYPE", isFp?"1":"2");
            packet.setAttribute("TEST_ID", testId);
            packet.setAttribute("CARRIER", carrier);
            packet.setAttribute("PHONE", phoneModel);
            packet.setAttribute("NETWORK", connType);
            packet.setAttribute("PING", pingAvg);
            packet.setAttribute("HBR_ADDR", bhrAddr);
            packet.setAttribute("UPLOAD", uploadAvg);
            packet.setAttribute("DOWNLOAD", dnAvg);

            CommandSender.getInstance().sendPacket(packet);
            Log.i(TAG, "send TEST_REPORT --> " + newUid +","+testId+
                    ", ping="+pingAvg+", upload="+uploadAvg+", dn="+dnAvg+" hbr="+bhrAddr);
        } catch (Exception e) {
        }
    }
}
