/*
 * Orders DoseSlot items by start time, parsing each "yyyy-MM-dd HH:mm:ss" string to seconds since
 * the epoch and comparing the two values.
 */
package com.ralvovo.command;

import com.ralvovo.model.DoseSlot;

import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Compare by timestamp
 *
 */
class TimestampComparator implements Comparator {

	final EventManager owner;
	
	TimestampComparator(EventManager owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object target, Object source) {
		long targetTimestamp = 0, sourceTimestamp = 0;
        try {
            DoseSlot targetSlot = (DoseSlot) target;
            DoseSlot sourceSlot = (DoseSlot) source;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            targetTimestamp = sdf.parse(targetSlot.getStartTime()).getTime() / 1000;
            sourceTimestamp = sdf.parse(sourceSlot.getStartTime()).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is the difference in seconds cast to int. For example, a start time 10
        // seconds later than the other gives 10, so a sort is ascending. If a string fails to
        // parse, that side stays 0.
        return (int) (targetTimestamp - sourceTimestamp);
	}

}
