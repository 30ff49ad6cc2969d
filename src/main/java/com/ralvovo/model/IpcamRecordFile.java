/*
 * Groups recorded clips for one camera: a camera uid, file path, time range and event type, plus a
 * growing list of DoseSlot records. Callers add records one at a time, read them by index, as the
 * live list or as a shallow copy, and clear them; clone gives the copy and the original separate
 * lists.
 */
package com.ralvovo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IpcamRecordFile implements Serializable, Cloneable {
    private String ipcamUid;
    private String ipcamName;
    private int total;
    private String filePath;
    private String startTime;
    private String endTime;
    private String eventType;

    private Object lock = new Object[0];
    /**
     * Raw list of DoseSlot entries, created with the object and replaced only inside clone.
     */
    private ArrayList records = new ArrayList();

    @Override
    public Object clone() {
        IpcamRecordFile o = null;
        try {
            // A field-by-field copy, so at this point both objects share one records list.
            o = (IpcamRecordFile) super.clone();
            // The copy keeps the current list; this instance moves to a fresh copy of it
            this.records = (ArrayList) this.records.clone();
        } catch (Exception e) {
            e.printStackTrace();
            o = null;
        }
        return o;
    }

    public void setIpcamUid(String uid) {
        this.ipcamUid = uid;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public void setEventType(String type) {
        this.eventType = type;
    }

    public boolean addRecord(DoseSlot info) {
        return this.records.add(info);
    }

    public ArrayList getRecordsCopy() {
        ArrayList rl = null;
        // Shallow copy: the list is new but the DoseSlot objects are shared, so changes made to
        // them show in both.
        rl = this.records != null ? (ArrayList) this.records.clone() : this.records;
        return rl;
    }

    public ArrayList getRecords() {
        // Returns the live list; a caller's changes to it alter this object.
        return this.records;
    }

    public DoseSlot getRecord(int idx) {
        DoseSlot rdf = null;
        // An index past the end gives null rather than throwing; a negative index still reaches
        // ArrayList.get and throws.
        rdf = (this.records != null && idx < this.records.size()) ? (DoseSlot) this.records.get(idx) : null;
        return rdf;
    }

    public void clearRecords() {
        this.records.clear();
    }

    public int getRecordCount() {
        int count = 0;
        count = this.records.size();
        return count;
    }

    @Override
    public String toString() {
        return "IpcamRecordFileInfo ipcamUid:" + ipcamUid + " ipcamName:" + ipcamName + " total:" + total
                + " startTime:" + startTime + " endTime:" + endTime;
    }
}
