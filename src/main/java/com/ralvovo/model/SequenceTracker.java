package com.ralvovo.model;

import java.io.Serializable;

public class SequenceTracker implements Serializable {
    private long lastId = 0;
    private int count; // number of samples seen

    // convenience field: contiguous sequence, as observed, since last id
    private int lastSequence = 0;
    private boolean inOrder = true;

    public long getLastId() {
        return lastId;
    }

    public int getCount() {
        return count;
    }

    public boolean isInOrder() {
        return inOrder;
    }

    public void setLastId(long id) {
        if (this.lastId != id) {
            // new id, something changed
            lastSequence = 0;
            inOrder = true;
            count = 0;
        }
        this.lastId = id;
        this.count++;
    }

    public void setSequence(int sequence) {
        if (this.lastId != 0 && this.lastSequence != 0 && this.lastSequence != sequence - 1) {
            // missed a sample
            this.inOrder = false;
        }
        this.lastSequence = sequence;
    }
}
