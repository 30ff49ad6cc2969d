/*
 * Orders events by where each event's OPU appears in a given device list, so sorting follows the
 * device order. Each comparison scans the whole list to find both positions.
 */
package com.ralvovo.command;

import com.ralvovo.model.OpuEvent;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

class SensorOrderComparator implements Comparator {
    final EventManager mManger;
    private ArrayList mListAllDevices;

    @Override
    public int compare(Object first, Object second) {
        return compareByIndex((OpuEvent) first, (OpuEvent) second);
    }

    public SensorOrderComparator(EventManager manager, ArrayList list) {
        this.mManger = manager;
        this.mListAllDevices = list;
    }

    public int compareByIndex(OpuEvent item1, OpuEvent item2) {
        int less = -1;
        String uid1 = item1.getOpuId();
        String uid2 = item2.getOpuId();
        int i = 0;
        int index2 = -1;
        int index1 = -1;

        // position of each event's OPU in the device list, -1 when absent
        Iterator iterator = mListAllDevices.iterator();
        while (iterator.hasNext()) {
            OpuInfo info = (OpuInfo) iterator.next();
            if (info.getOpuUid().equals(uid1)) {
                index1 = i;
            }

            if (info.getOpuUid().equals(uid2)) {
                index2 = i;
            }
            ++i;
        }

        // An OPU that is not in the list gets index -1 and sorts before every listed one. For
        // example, indexes 2 and 0 return 1, and two absent OPUs compare as equal.
        if (index1 >= index2) {
            if (index1 > index2) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return less;
        }
    }
}
