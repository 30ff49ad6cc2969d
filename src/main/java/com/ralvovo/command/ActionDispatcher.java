/*
 * Turns app requests about devices, sensors, cameras and backups into outgoing protocol packets.
 * Each public method takes the same path: SessionManager.createSessionRecord builds a Packet from
 * a record id, a MessageCategory and a CommandType, then the method sets a token naming the
 * request and adds key/value attributes, and CommandSender.getInstance().sendPacket() sends it.
 * The only shared state is the lazily created singleton and a log tag. Some methods also read the
 * logged-in user from OGApplication, start NetStats tracking or update a cached IpcamInfo after
 * sending. No method waits for or reads a reply, and none depends on another having been called
 * first.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.NetStats;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.DateUtils;
import com.ralvovo.util.UrlHelper;

/**
 * Holds the shared dispatcher. Each method builds one Packet, fills its parameters and passes it
 * to CommandSender. Every method catches Exception, so a failure at any step (building the packet,
 * parsing an id, sending) ends the call silently: the caller gets no return value or error, and
 * nothing is sent if the failure comes before sendPacket().
 */
public class ActionDispatcher {
    /**
     * Singleton slot. It is public and not final, so other code can overwrite or clear it;
     * getInstance() then builds a fresh dispatcher the next time it finds null here.
     */
    public static ActionDispatcher instance;

    /**
     * Log tag taken from the runtime class name, e.g. "com.ralvovo.command.ActionDispatcher"; a
     * subclass would log under its own name instead.
     */
    private String tag = getClass().getName();

    /**
     * Creates the dispatcher on the first call. Later calls return the same object for as long as
     * instance stays non-null.
     */
    public static ActionDispatcher getInstance() {
        if (instance == null)
            instance = new ActionDispatcher();
        return instance;
    }


    /**
     * Asks for the publisher list with the INFO category and GET_PUBLISHERS, using the logged-in
     * user as CLIENT_UID. If getSessionState() returns null, the field read throws and is caught,
     * so no request goes out and stats tracking never starts. This is the only catch here that
     * prints a stack trace.
     */
    public void requestIpdList() {
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.INFO, CommandType.GET_PUBLISHERS);
            info.setToken("IPDLIST");
            info.setAttribute("CLIENT_UID", OGApplication.getInstance().getSessionState().loggedInUser);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "GetIpdList --->");
            // Stats tracking starts only after sendPacket() returns without throwing.
            NetStats.getInstance().startIpdList();
        } catch (Exception e) { e.printStackTrace();
        }
    }

    /**
     * Renames a device through the management queue (PUSH_TO_QUEUE). duid, tid and name go
     * unchanged into DUID, TID and NAME. The log line shows duid and name but not tid.
     */
    public void renameDevice(String name, String tid, String duid) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_QUEUE);
            info.setToken("RENAME_DEVICE");
            info.setAttribute("DUID", duid);
            info.setAttribute("TID", tid);
            info.setAttribute("NAME", name);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send Rename Device --->"+duid+" "+name);
        } catch (Exception e) {
        }

    }

    /**
     * The parameter called tag hides the field, so its value fills DUID and deviceId fills TID.
     * The log call has to use this.tag to reach the class log tag, and it prints the whole Packet
     * through its string form.
     */
    public void removeDevice(String tag, String deviceId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_QUEUE);
            info.setToken("REMOVE_DEVICE");
            info.setAttribute("DUID", tag);
            info.setAttribute("TID", deviceId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(this.tag, "send Remove Device --->" + info);
        } catch (Exception e) {
        }

    }

    /**
     * Sends a reboot straight to one device. The record id is Long.parseLong(userId), so "1024"
     * gives 1024L. A null or non-numeric userId throws NumberFormatException before any attribute
     * is set, and nothing is sent. TYPE holds whatever UrlHelper.convertSimFlag returns for sim,
     * and REBOOT is always "0".
     */
    public void restartDevice(String userId, String sim) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(Long.parseLong(userId), MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("IPD_SYSTEM_ACT");
            info.setAttribute("REBOOT","0");
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("TYPE",UrlHelper.convertSimFlag(sim));
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send Restart Device --->" + info);
        } catch (Exception e) {
        }
    }

    /**
     * Queues a request for the upgradable device list. It carries only its token, with no device
     * or user id, and it writes no log line.
     */
    public void requestUpgradableList() {
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_QUEUE);
            info.setToken("UPGRADABLE_IPD_LIST");
            CommandSender.getInstance().sendPacket(info);
        } catch (Exception e) {
        }
    }


    /**
     * Built the same way as requestUpgradableList with a different token. It logs only once
     * sendPacket() returns.
     */
    public void requestUpgradeIpdList() {
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_QUEUE);
            info.setToken("REQUEST_UPGRADE_IPD_LIST");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send REQUEST_UPGRADE_IPD_LIST");
        } catch (Exception e) {
        }
    }


    /**
     * Acknowledges an upgrade report with a bare PUSH_TO_ONE packet. No device or user id is
     * attached, so the ack carries only its token.
     */
    public void sendUpgradeReportAck() {
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE);
            info.setToken("IPD_UPGRADE_REPORT_ACK");
            CommandSender.getInstance().sendPacket(info);
        } catch (Exception e) {
        }
    }


    /**
     * Immediate control query for one agent's 3G status. userId goes into AGENT_UID as text and is
     * not parsed, so unlike restartDevice it does not have to be numeric.
     */
    public void requestThreeGStatus(String userId) {
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("GET_3G_STATUS");
            info.setAttribute("AGENT_UID", userId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send GET_3G_STATUS " + userId);
        } catch (Exception e) {
        }
    }


    /**
     * Same pattern as requestThreeGStatus, but in the MANAGEMENT category with the
     * GET_DEVICE_CONFIG token.
     */
    public void requestDeviceConfig(String userId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("GET_DEVICE_CONFIG");
            info.setAttribute("AGENT_UID", userId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send GET_DEVICE_CONFIG " + userId);
        } catch (Exception e) {
        }
    }


    /**
     * Sensor requests give two ids: OPU_UID for the hub and SENSOR_UID for the sensor under it.
     * Both are sent in the DATA category for immediate delivery.
     */
    public void requestSensorConfig(String opuId, String senserId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("GET_SENSOR_CONFIG");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SENSOR_UID", senserId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send GetSensorConfig " + senserId);
        } catch (Exception e) {
        }
    }


    /**
     * enableCode is copied as given with no check; the receiving side decides what each code
     * means.
     */
    public void setSensorConfig(String opuId, String sensorId, String enableCode) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("SET_SENSOR_CONFIG");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SENSOR_UID", sensorId);
            info.setAttribute("ENABLE_CODE", enableCode);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send SetSensorConfig " + sensorId + " enableCode=" + enableCode);
        } catch (Exception e) {
        }
    }


    /**
     * Uses the same hub-plus-sensor addressing as requestSensorConfig; only the token is
     * different.
     */
    public void requestSensorDataCtrl(String opuId, String senserId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("GET_SENSORDATACTRL");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SENSOR_UID", senserId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send GetSensorDataCtrl " + senserId);
        } catch (Exception e) {
        }
    }


    /**
     * The int sensitivity is sent as decimal text, so 3 becomes "3", and no range is checked here.
     * USER_UID comes from the session state, so a null session state aborts the call. INDEX is
     * always "1".
     */
    public void setMotionConfig(String userId, int sense) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("SET_MOTION_CONFIG");
            info.setAttribute("USER_UID", OGApplication.getInstance().getSessionState().loggedInUser);
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("INDEX", "1");
            info.setAttribute("SENSITIVITY", String.valueOf(sense));
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send SET_MOTION_CONFIG " + userId + " sen="+sense);
        } catch (Exception e) {
        }
    }


    /**
     * flip, mirror and lightFrequency go into VERTICAL, HORIZONTAL and IMAGE_MODE unchanged. As in
     * setMotionConfig, the session user fills USER_UID and INDEX is fixed at "1".
     */
    public void setImageParam(String userId, String flip,String mirror,String lightFrequency) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("SET_IMAGE_PARAM");
            info.setAttribute("USER_UID", OGApplication.getInstance().getSessionState().loggedInUser);
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("INDEX", "1");
            info.setAttribute("VERTICAL", flip);
            info.setAttribute("HORIZONTAL", mirror);
            info.setAttribute("IMAGE_MODE", lightFrequency);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send SET_IMAGE_PARAM " + userId + " v="+flip
                    +" h="+mirror+" light="+lightFrequency);
        } catch (Exception e) {
        }
    }

    /**
     * status is sent as VIDEO_STREAMING for the agent named by userId, in the CONTROL category for
     * immediate delivery.
     */
    public void set3GModeSetting(String userId, String status) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("3G_MODE_SETTING");
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("VIDEO_STREAMING", status);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "-----------   send 3G_MODE_SETTING opu="+userId+" video streaming="+status);
        } catch (Exception e) {
        }
    }

    /**
     * Sent in the INFO category, unlike the other per-device settings. timezoneId is passed
     * through as text without being checked.
     */
    public void setTimeZone(String userId, String timezoneId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.INFO, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("SET_TIME_ZONE");
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("TIMEZONE", timezoneId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send set time zone opu="+userId+" timezone="+timezoneId);
        }catch (Exception e){

        }
    }

    /**
     * Acknowledges a battery reminder for one sensor under one hub. The log labels the sensor id
     * as adsn.
     */
    public void sendBatteryReminderAck(String opuId, String sensorId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("BATTERY_REMINDER_ACK");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SENSOR_UID", sensorId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send buttery remind ack opu="+opuId+" adsn="+sensorId);
        }catch (Exception e){

        }
    }

    /**
     * Bare acknowledgement with no id fields, like sendUpgradeReportAck, but sent immediately in
     * the MANAGEMENT category.
     */
    public void confirmActivationAck() {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("CONFIRM_ACTIVATION_ACK");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send confirm_activation_ack");
        }catch (Exception e){

        }
    }

    /**
     * Asks one hub for its siren delay. Only the hub id is attached.
     */
    public void requestSirenDelay(String opuId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("GET_SIREN_DELAY");
            info.setAttribute("OPU_UID", opuId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send get siren delay ="+opuId);
        }catch (Exception e){

        }
    }

    /**
     * delay is sent as SECONDS text, with no check that it parses as a number or falls in any
     * range.
     */
    public void setSirenDelay(String opuId,String delay) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("SET_SIREN_DELAY");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SECONDS", delay);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send set siren delay ="+opuId+","+"seconds--->"+delay);
        }catch (Exception e){

        }
    }

    /**
     * The token comes from the ProtocolKeys constant rather than a string written here. The packet
     * carries only the hub id.
     */
    public void requestSaveDays(String opuId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken(ProtocolKeys.GET_SAVE_DAYS);
            info.setAttribute("OPU_UID", opuId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send get save day ="+opuId);
        }catch (Exception e){

        }
    }

    /**
     * The day count goes under the ProtocolKeys.DAYS key, exactly as the caller passed it.
     */
    public void setSaveDays(String opuId,String days) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken(ProtocolKeys.SET_SAVE_DAYS);
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute(ProtocolKeys.DAYS, days);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send set save day ="+opuId+","+"days--->"+days);
        }catch (Exception e){

        }
    }

    /**
     * status fills ENABLE for the agent. requestViewableStatus reads the same setting back using
     * the GET_ token.
     */
    public void setViewableStatus(String agentId,String status) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("VIEWABLE_STATUS");
            info.setAttribute("AGENT_UID", agentId);
            info.setAttribute("ENABLE", status);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send set turn off live Streaming :agentUid ="+agentId+","+"enable="+status);
        }catch (Exception e){

        }
    }

    /**
     * Read counterpart of setViewableStatus. Only AGENT_UID is attached.
     */
    public void requestViewableStatus(String agentId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("GET_VIEWABLE_STATUS");
            info.setAttribute("AGENT_UID", agentId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send get turn off live Streaming :agentUid ="+agentId);
        }catch (Exception e){

        }
    }

    /**
     * Uses the same ENABLE attribute as setViewableStatus, but in the MANAGEMENT category and with
     * the record-status token.
     */
    public void setRecordStatus(String agentId,String status){
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("SET_RECORD_STATUS");
            info.setAttribute("AGENT_UID", agentId);
            info.setAttribute("ENABLE",status);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send set Continuous recording :agentUid ="+agentId+","+"enable="+status);
        }catch (Exception e){

        }
    }


    /**
     * Read counterpart of setRecordStatus, with only the agent id attached.
     */
    public void requestRecordStatus(String agentId){
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            info.setToken("GET_RECORD_STATUS");
            info.setAttribute("AGENT_UID", agentId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send get Continuous recording :agentUid ="+agentId);
        }catch (Exception e){

        }
    }

    /**
     * CONFIG category with GET_FROM_QUEUE. Here the caller supplies INDEX, whereas the other
     * CONFIG requests fix it at "1".
     */
    public void requestVideoAbilityInfo(String userId, String index){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.CONFIG, CommandType.GET_FROM_QUEUE);
            info.setToken("VIDEO_ABILITY_INFO");
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("INDEX", index);
            // This logs before sending, so the log line appears even if sendPacket() then throws.
            Log.i(tag,"send VIDEO_ABILITY_INFO ="+userId);
            CommandSender.getInstance().sendPacket(info);
        } catch (Exception e) {
        }
    }


    /**
     * As in restartDevice, the record id is parsed from userId, and a bad id stops the call before
     * anything is sent. No AGENT_UID is set, so the id travels only in the record. The cached
     * camera mode changes only after sendPacket() returns, so a failed send leaves the cache as it
     * was. If DeviceManager has no camera for userId, only the packet is sent.
     */
    public void setVideoConfig(String userId, String sizeStr){
        try {
            Packet info = SessionManager.createSessionRecord(Long.parseLong(userId), MessageCategory.CONFIG, CommandType.PUSH_TO_ONE);
            info.setToken("VIDEO_CONFIG_SET");
            info.setAttribute("INDEX", "1");
            info.setAttribute("SIZE",sizeStr);
            Log.i(tag,"send VIDEO_CONFIG_SET ="+userId+" sizeStr="+sizeStr);
            CommandSender.getInstance().sendPacket(info);
            IpcamInfo ipcam = DeviceManager.getInstance().getCamera(userId);
            if (ipcam != null)
                ipcam.setMode(sizeStr);
        } catch (Exception e) {
        }
    }

    /**
     * Reads video settings for one agent from the queue, always for INDEX "1".
     */
    public void requestVideoConfigInfo(String userId){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.CONFIG, CommandType.GET_FROM_QUEUE);
            info.setToken("VIDEO_CONFIG_INFO");
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("INDEX", "1");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send VideoConfigInfo " + userId);
        } catch (Exception e) {
        }
    }

    /**
     * direction is sent as given, next to the agent id and a fixed INDEX of "1".
     */
    public void requestAudioConfigInfo(String userId,String direction){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.CONFIG, CommandType.GET_FROM_QUEUE);
            info.setToken("AUDIO_CONFIG_INFO");
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("DIRECTION", direction);
            info.setAttribute("INDEX", "1");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "send AudioConfigInfo " + userId+" direction="+direction);
        } catch (Exception e) {
        }
    }


    /**
     * TYPE turns the flag into text: isNew true sends "0" and false sends "1".
     */
    public void requestBackupStatus(String opuUid,boolean isNew){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_BACKUP_STATUS");
            info.setAttribute("OPU_UID", opuUid);
            info.setAttribute("TYPE", isNew ?"0" : "1");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "sendGetBackupStatus " + opuUid);
        } catch (Exception e) {
        }
    }


    /**
     * Uses the same TYPE mapping as requestBackupStatus. token and refreshToken are copied into
     * the packet as ordinary attributes. The log line prints only the hub id.
     */
    public void startBackup(String opuUid,String token ,String refreshToken,boolean isNew){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.STORAGE, CommandType.PUSH_TO_ONE);
            info.setToken("START_BACKUP");
            info.setAttribute("OPU_UID", opuUid);
            info.setAttribute("TOKEN", token);
            info.setAttribute("REFRESH_TOKEN", refreshToken);
            info.setAttribute("TYPE",isNew ? "0":"1");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "sendStartBackup " + opuUid);
        } catch (Exception e) {
        }
    }



    /**
     * Carries only the hub id, in the STORAGE category like startBackup.
     */
    public void stopBackup(String opuUid){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.STORAGE, CommandType.PUSH_TO_ONE);
            info.setToken("STOP_BACKUP");
            info.setAttribute("OPU_UID", opuUid);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "sendStopBackup " + opuUid);
        } catch (Exception e) {
        }
    }

    /**
     * Reads one agent's public status as a DATA push to one device.
     */
    public void requestPublicStatus(String agentId){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_PUBLIC_STATUS");
            info.setAttribute("AGENT_UID", agentId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "sendGetPublicStatus :agentUid =" + agentId);
        } catch (Exception e) {
        }
    }

    /**
     * status is sent under STATUS unchanged. requestPublicStatus reads the same setting back.
     */
    public void setPublicStatus(String agentId,String status){
        try {
            Packet info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("PUBLIC_STATUS");
            info.setAttribute("AGENT_UID", agentId);
            info.setAttribute("STATUS", status);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag, "sendSetPublicStatus :agentUid =" + agentId +" status:"+status);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the control schedule of one sensor under one hub.
     */
    public void requestCtrlSchedule(String opuId,String sensorId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_CTRL_SCHEDULE");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SENSOR_UID",sensorId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send query GET_CTRL_SCHEDULE:"+opuId+", sensor:"+sensorId);
        }catch (Exception e){

        }
    }

    /**
     * Sets a switch schedule for one sensor. Only the ids, the two times, the repeat pattern and
     * the enable status come from the caller. The control type and both values are fixed.
     */
    public void setCtrlSchedule(String opuId,String sensorId,String turnOn,String turnOff,String repeat,String status){
        Packet info;
        try{
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            // Both times pass through DateUtils.adjustForTimeZone together with the repeat pattern
            // before any attribute is set. An exception there stops the call, and nothing is sent.
            DateUtils.adjustForTimeZone(turnOn, repeat);
            DateUtils.adjustForTimeZone(turnOff, repeat);
            info.setToken("CTRL_SCHEDULE");
            info.setAttribute("OPU_UID",opuId);
            info.setAttribute("SENSOR_UID",sensorId);
            info.setAttribute("REPEAT_PATTERN",repeat);
            info.setAttribute("ENABLE",status);
            // switch on at turnOn, switch off at turnOff
            info.setAttribute("TIME",turnOn);
            info.setAttribute("CTRLTYPE","SWITCH");
            info.setAttribute("CTRLVALUE","255");
            // The turnOff triple is added after the turnOn triple. How repeated TIME, CTRLTYPE and
            // CTRLVALUE keys sit together in the packet depends on Packet.setAttribute.
            info.setAttribute("TIME",turnOff);
            info.setAttribute("CTRLTYPE","SWITCH");
            info.setAttribute("CTRLVALUE","0");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send CTRL_SCHEDULE:"+opuId+" sensorId:"+sensorId+" turnOn:"+turnOn+" turnOff:"+turnOff+" repeat:"+repeat+" status:"+status);
        }catch (Exception e){

        }
    }


    /**
     * Asks for the linkage set up for one sensor. Unlike the schedule query, no hub id is sent.
     */
    public void requestCtrlLinkage(String sensorId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_CTRL_LINKAGE");
            info.setAttribute("SENSOR_UID",sensorId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send query GET_CTRL_LINKAGE:"+sensorId);
        }catch (Exception e){

        }
    }

    /**
     * Only sensorId, repeat and status come from the caller. Every other attribute is a fixed
     * value, and the given sensor fills the THAT_UID side of the link with a SWITCH control of
     * "255".
     */
    public void setCtrlLinkage(String sensorId,String repeat,String status){
        Packet info;
        try{
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("CTRL_LINKAGE");
            info.setAttribute("REPEAT_PATTERN",repeat);
            info.setAttribute("ENABLE",status);
            info.setAttribute("THIS_UID","0");
            info.setAttribute("THIS_TYPE","3");
            info.setAttribute("VALUENAME","EVENT");
            info.setAttribute("VALUESTATE","1");
            info.setAttribute("THAT_UID",sensorId);
            info.setAttribute("THAT_TYPE","3");
            info.setAttribute("CTRLTYPE","SWITCH");
            info.setAttribute("CTRLVALUE","255");
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send CTRL_LINKAGE: sensorId:"+sensorId+" repeat:"+repeat+" status:"+status);
        }catch (Exception e){

        }
    }

    /**
     * This is the only request here that uses GET_FROM_QUEUE_ACK. It sends a fixed MESSAGEID of
     * "0" along with the agent and sensor ids.
     */
    public void requestSensorDataParam(String userId,String sensorId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.GET_FROM_QUEUE_ACK);
            info.setToken("SENSORDATAPARAM");
            info.setAttribute("MESSAGEID","0");
            info.setAttribute("AGENT_UID", userId);
            info.setAttribute("SENSOR_UID",sensorId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send query SENSORDATAPARAM:"+sensorId);
        }catch (Exception e){

        }
    }

    /**
     * Builds the same packet as requestCtrlSchedule. Only the log line is different: it leaves out
     * the sensor id.
     */
    public void requestCtrlScheduleBySensor(String opuId,String sensorId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_CTRL_SCHEDULE");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SENSOR_UID",sensorId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send query GET_CTRL_SCHEDULE:"+opuId);
        }catch (Exception e){

        }
    }

    /**
     * Asks one hub for its pill-taken status. Only the hub id is attached.
     */
    public void requestPillTakenStatus(String opuId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_PILLTAKEN_STATUS");
            info.setAttribute("OPU_UID", opuId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send query GET_PILLTAKEN_STATUS:"+opuId);
        }catch (Exception e){

        }
    }

    /**
     * Builds one CTRL_SCHEDULE packet for a rotating schedule. The hub, sensor, ADSN, repeat and
     * enable values are set once before the loop and apply to every time slot.
     */
    public void setRotateSchedule(String opuId,String sensorId,String adsn,String repeat,String status,String[] time){
        Packet info;
        try{
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("CTRL_SCHEDULE");
            info.setAttribute("OPU_UID",opuId);
            info.setAttribute("SENSOR_UID",sensorId);
            info.setAttribute("ADSN",adsn);
            info.setAttribute("REPEAT_PATTERN",repeat);
            info.setAttribute("ENABLE",status);
            // empty slots are skipped
            for(int i=0;i<time.length;i++)
            {
                // A null slot throws a NullPointerException here, before sendPacket(), so nothing is
                // sent for the whole schedule. Only empty strings are skipped. Each non-empty slot
                // adds its own TIME/CTRLTYPE/CTRLVALUE triple, in array order.
                if(!time[i].equals("")) {
                    // Every kept slot gets the ROTATE control with value "1"; only the time is
                    // different from slot to slot.
                    info.setAttribute("TIME", time[i]);
                    info.setAttribute("CTRLTYPE", "ROTATE");
                    info.setAttribute("CTRLVALUE", "1");
                }
            }
            CommandSender.getInstance().sendPacket(info);
            // The log reads time[0] to time[5]. If the array is shorter than six, this line throws
            // after the packet has already gone, and the catch hides the error, so the send stands
            // but no log line is written. Slots past index 5 are sent but never logged.
            Log.i(tag,"send CTRL_SCHEDULE:"+opuId+" SensorID:"+sensorId+" repeat:"+repeat+" status:"+status+" time:[" + time[0] +" , "+time[1]+" , "+time[2]+" , "+time[3]+" , "+time[4]+" , "+time[5]+"]");
        }catch (Exception e){

        }
    }

//region Wdr Mode
    public void requestWdrLevel(String agentId){
        // Reads one agent's WDR level as a MANAGEMENT push to one device.
        Packet info;
        try{
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE);
            info.setToken("GET_WDR_LEVEL");
            info.setAttribute("AGENT_UID",agentId);
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send GET_WDR_LEVEL:"+agentId);
        }catch (Exception e){

        }
    }

    /**
     * level is sent as decimal text, so 2 becomes "2", with no range check.
     */
    public void setWdrLevel(String agentId,int level){
        Packet info;
        try{
            info = SessionManager.createSessionRecord(1, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE);
            info.setToken("SET_WDR_LEVEL");
            info.setAttribute("AGENT_UID",agentId);
            info.setAttribute("LEVEL",String.valueOf(level));
            CommandSender.getInstance().sendPacket(info);
            Log.i(tag,"send SET_WDR_LEVEL:"+agentId+":"+level);
        }catch (Exception e){

        }
    }
//endregion

    public void setSensorAlertSetting(String sensorId,String hours) {
        // hours is sent as TIME_REMINDER text for one sensor, and no hub id is attached. This
        // method and the two after it write no log line, so a send leaves no trace in the log.
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("SENSOR_ALERT_SETTING");
            info.setAttribute("SENSOR_UID", sensorId);
            info.setAttribute("TIME_REMINDER", hours);
            CommandSender.getInstance().sendPacket(info);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads a sensor's alert setting. Unlike setSensorAlertSetting, it also sends the hub id as
     * OPU_UID.
     */
    public void requestSensorAlertSetting(String opuId, String sensorId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_SENSOR_ALERT_SETTING");
            info.setAttribute("OPU_UID", opuId);
            info.setAttribute("SENSOR_UID", sensorId);
            CommandSender.getInstance().sendPacket(info);
        } catch (Exception ignored) { }
    }

    /**
     * clientId fills SENSOR_UID. The packet carries nothing else.
     */
    public void requestEnergyLog(String clientId) {
        Packet info;
        try {
            info = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            info.setToken("GET_ENERGY_LOG");
            info.setAttribute("SENSOR_UID", clientId);
            CommandSender.getInstance().sendPacket(info);
        } catch (Exception ignored) { }
    }
}
