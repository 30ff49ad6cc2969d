package com.ralvovo.model;

import java.io.Serializable;

/**
 * Pairs a timestamp with a double and sorts in ascending timestamp order.
 */
public class TimedValue implements Serializable, Comparable {
    long timestamp;
    double value;

    @Override
    public int compareTo(Object another) {
        return this.compareTimestamp((TimedValue) another);
    }

    public TimedValue(long timestamp, double value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getValue() {
        return value;
    }

    public int compareTimestamp(TimedValue another) {
        // Compares this timestamp against the other, so 1000 sorts before 2000; compareTo's cast
        // throws for any object that is not a TimedValue.
        return Long.valueOf(timestamp).compareTo(Long.valueOf(another.getTimestamp()));
    }
}
