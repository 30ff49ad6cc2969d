package com.ralvovo.model;

import java.io.Serializable;

/**
 * Holds one camera event as strings: event type, camera id and name, event id, snapshot and
 * recording status, and a note. Text fields start empty and both status fields start as "-1".
 */
public class IpcamEvent implements Serializable {
    private String eventType = "";
    private String ipcamId = "";
    private String eventId = "";
    private String ipcamName = "";
    /**
     * "-1" is not "1", so a new event reports snapshots disabled.
     */
    private String snapshotStatus = "-1";
    private String recordingStatus = "-1";
    private String note;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getIpcamId() {
        return ipcamId;
    }

    public void setIpcamId(String ipcamId) {
        this.ipcamId = ipcamId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getIpcamName() {
        return ipcamName;
    }

    public void setIpcamName(String ipcamName) {
        this.ipcamName = ipcamName;
    }

    public void setSnapshotStatus(String snapshotStatus) {
        this.snapshotStatus = snapshotStatus;
    }

    public String getRecordingStatus() {
        return recordingStatus;
    }

    public void setRecordingStatus(String recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isSnapshotEnabled() {
        // Only the exact string "1" enables snapshots; null, "-1" and "0" all give false.
        return snapshotStatus != null && snapshotStatus.equals("1");
    }

    @Override
    public String toString() {
        // Starts with the event type, which has no label before it.
        return "" + eventType + " ipcamId=" + ipcamId + " eventId=" + eventId + " ipcamName=" + ipcamName
                + " snapshotStatus=" + snapshotStatus + " recordingStatus=" + recordingStatus;
    }
}
