package com.ralvovo.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Carries per-camera settings and event data, mostly as strings: identity, time range, line and
 * plan status, image mirroring, light mode, detection and feature flags, volume, and snapshot and
 * key bytes. The field initializers decide what a camera reports before any setter runs.
 * setLineState, setCdaStatus and setPlanStatus refuse null or empty input, so those defaults
 * survive missing data. isReady combines the line and plan checks into one answer.
 */
public class IpcamInfo implements Serializable {
    private String eventId;
    private String eventTime;
    private String startTime;
    private String endTime;
    private String valueName;
    private String total;
    private String section;
    private String endMark;
    private String ipcamId;
    private String displayName;
    private byte[] snapshot;
    private byte[] key;
    /**
     * Default "0" keeps isLineEnabled false until some other state is set.
     */
    private String lineState = "0";
    private String cdaStatus = "1";
    /**
     * Default "1" makes isPlanEnabled true from the start.
     */
    private String planStatus = "1";
    private String function;
    private String girdOrder;
    /**
     * Plain int; its setter does no range check.
     */
    private int pirSensitivity = 70;
    /**
     * The mirror flags and light mode are kept as strings, defaulting to "0", "0" and "1".
     */
    private String mirrorV = "0";
    private String mirrorH = "0";
    private String lightMode = "1";
    /**
     * These booleans have no initializer and so start false: a new camera has motion and sound
     * detection, audio, night vision, PTZ, Wi-Fi, LED and SD card off.
     */
    private boolean motionDetect;
    private boolean soundDetect;
    private boolean audioEnabled;
    private boolean nightVision;
    private boolean ptzEnabled;
    private boolean wifiEnabled;
    private boolean ledEnabled;
    private boolean sdCardEnabled;
    private boolean localRecord = false;
    /**
     * Default "1"; setMode accepts any value, null included.
     */
    private String mode = "1";
    private boolean autoRecord = false;
    /**
     * The only boolean here that starts true.
     */
    private boolean autoPlay = true;
    private boolean debugMode = false;
    private int volume = 0;

    public IpcamInfo() {
    }

    /**
     * Sets identity only; every other field keeps its declared default.
     */
    public IpcamInfo(String ipcamId, String displayName) {
        this.ipcamId = ipcamId;
        this.displayName = displayName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIpcamId() {
        return ipcamId;
    }

    public void setIpcamId(String ipcamId) {
        this.ipcamId = ipcamId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String formatDisplayName() {
        return String.format("", this.endTime, this.displayName);
    }

    public String getLineState() {
        return lineState;
    }

    public void setLineState(String lineState) {
        // Null or empty input keeps the previous state; the CDA and plan setters below follow the
        // same rule.
        if (lineState != null && lineState.length() > 0)
            this.lineState = lineState;
    }

    public void setCdaStatus(String cdaStatus) {
        if (cdaStatus != null && cdaStatus.length() > 0)
            this.cdaStatus = cdaStatus;
    }

    public void setPlanStatus(String planStatus) {
        if (planStatus != null && planStatus.length() > 0)
            this.planStatus = planStatus;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setGirdOrder(String girdOrder) {
        this.girdOrder = girdOrder;
    }

    public boolean isLineEnabled() {
        // Any non-null value other than "0" counts as enabled, e.g. "2"; null counts as disabled.
        return lineState != null && !"0".equals(lineState);
    }

    /**
     * Only the exact string "1" enables the plan; "0", "2" or null disable it.
     */
    public boolean isPlanEnabled() {
        // Defaults to true (i.e. enabled)
        return planStatus != null && "1".equals(planStatus);
    }

    public boolean isReady() {
        // True only when both checks pass; with the defaults (line "0", plan "1") a new camera is
        // not ready until its line state changes to something other than "0".
        return isPlanEnabled() && isLineEnabled();
    }

    public void setSnapshot(byte[] snapshot) {
        this.snapshot = snapshot;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public int getPirSensitivity() {
        return pirSensitivity;
    }

    public void setPirSensitivity(int pirSensitivity) {
        this.pirSensitivity = pirSensitivity;
    }

    public String getMirrorV() {
        return mirrorV;
    }

    public void setMirrorV(String mirrorV) {
        this.mirrorV = mirrorV;
    }

    public void setMirrorH(String mirrorH) {
        this.mirrorH = mirrorH;
    }

    public String getLightMode() {
        return lightMode;
    }

    public void setLightMode(String lightMode) {
        this.lightMode = lightMode;
    }

    public void setLocalRecord(boolean localRecord) {
        this.localRecord = localRecord;
    }

    public boolean isMotionDetect() {
        return motionDetect;
    }

    public void setMotionDetect(boolean motionDetect) {
        this.motionDetect = motionDetect;
    }

    public boolean isSoundDetect() {
        return soundDetect;
    }

    public void setSoundDetect(boolean soundDetect) {
        this.soundDetect = soundDetect;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isNightVision() {
        return nightVision;
    }

    public void setNightVision(boolean nightVision) {
        this.nightVision = nightVision;
    }

    public boolean isPtzEnabled() {
        return ptzEnabled;
    }

    public void setPtzEnabled(boolean ptzEnabled) {
        this.ptzEnabled = ptzEnabled;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public void setLedEnabled(boolean ledEnabled) {
        this.ledEnabled = ledEnabled;
    }

    public boolean isLedEnabled() {
        return ledEnabled;
    }

    public void setSdCardEnabled(boolean sdCardEnabled) {
        this.sdCardEnabled = sdCardEnabled;
    }

    public boolean isSdCardEnabled() {
        return sdCardEnabled;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public boolean isAutoRecord() {
        return this.autoRecord;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Start time, end time and the snapshot bytes follow the value before them with no label
     * between.
     */
    @Override
    public String toString() {
        return "IpcamInfo [eventId=" + eventId + ", eventTime=" + eventTime + "" + startTime + "" + endTime
                + ", valueName=" + valueName + ", total=" + total + ", section=" + section + ", endMark=" + endMark
                + ", ipcamId=" + ipcamId + ", displayName=" + displayName + "" + Arrays.toString(snapshot) + ", key="
                + Arrays.toString(key) + ", lineState=" + lineState + ", cdaStatus=" + cdaStatus + ", planStatus="
                + planStatus + ", function=" + function + ", girdOrder=" + girdOrder + ", pirSensitivity="
                + pirSensitivity + ", mirrorV=" + mirrorV + ", mirrorH=" + mirrorH + ", lightMode=" + lightMode
                + ", loaclRec=" + localRecord + "]";
    }
}
