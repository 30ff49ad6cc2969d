/*
 * Orders contact groups by their keys read as integers, for ContactManager's sort of its group
 * list.
 */
package com.ralvovo.command;

import com.ralvovo.model.ItemGroup;

import java.util.Comparator;

class OwnerComparator implements Comparator {	
	final ContactManager manager;
	
	
	OwnerComparator(final ContactManager contactmenager){
		super();
		manager = contactmenager;
	}
	
	public int compare(Object o1, Object o2) {
        ItemGroup uid1 = (ItemGroup) o1;
        ItemGroup uid2 = (ItemGroup) o2;
        
        return this.compareByUid(uid1, uid2);
	}
	
	/**
	 * Returns 1 when the first key is numerically greater and -1 otherwise, equal keys included;
	 * keys 10 and 9 give 1. Non-numeric keys make parseInt throw.
	 */
	public int compareByUid(ItemGroup uid1, ItemGroup uid2) {
		int res = -1;
    	
    	int adsn1 = Integer.parseInt(uid1.getKey());
    	int adsn2 = Integer.parseInt(uid2.getKey());
    	
		if (adsn1 > adsn2) {
			// 1 follow 2
			res = 1;
		}
		else {
			// 1 before 2
			res = -1;
		}
		
		return res;
	}

}
