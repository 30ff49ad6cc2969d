/*
 * Used by GroupCommandManager to sort its notice list after each NOTICE_LOG. Each comparison scans
 * the whole device list once, so a sort repeats that scan for every comparison it makes.
 */
package com.ralvovo.command;

import com.ralvovo.model.NoticeInfo;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;
import java.util.Comparator;

// orders notice infos by the position of their device in the given device list
class NoticeComparator implements Comparator
{
	private ArrayList order;
	public NoticeComparator(ArrayList theorder) 
	{
		order = theorder;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
	    NoticeInfo sceneItem1 = (NoticeInfo) object1;
	    NoticeInfo sceneItem2 = (NoticeInfo) object2;
	    return compareByOrder(sceneItem1, sceneItem2);
	}

	/**
	 * Finds the last index of each uid in order. A uid that is not present keeps -1 and sorts
	 * before every listed device. For example, with devices [A, B, C], comparing B to A gives
	 * indexes 1 and 0 and returns 1, so B sorts after A; two missing uids compare equal.
	 */
	public int compareByOrder(NoticeInfo item1, NoticeInfo item2) 
	{
	    String key1 = item1.getOpuId();
	    String key2 = item2.getOpuId();
	    int index = 0;
	    int index1 = -1;
	    int index2 = -1;
	    for (OpuInfo entry : (ArrayList<OpuInfo>) order) 
	    {
	    	if(entry.getOpuUid().equals(key1))
	    		index1 = index;
	    	if(entry.getOpuUid().equals(key2))
	    		index2 = index;
	    	index++;
	    }
	    if (index1 >= index2) 
	    {
	      return (index1 > index2) ? 1 : 0;
	    }
	    return -1;
	}
}
