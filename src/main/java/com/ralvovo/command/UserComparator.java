package com.ralvovo.command;

import com.ralvovo.model.User;

import java.util.Comparator;

//Now sort the list by opu id
class UserComparator implements Comparator {
	 final UserManager manager;
	 UserComparator(UserManager mgr) {
		 	this.manager = mgr;
		}

   @Override
   public int compare(Object o1, Object o2) {
	   return compareByUid((User)o1, (User)o2);
   }
    
   
   public int compareByUid(User b1, User b2) {
        // Compares ids as integers, so "9" sorts before "10" (9 < 10), unlike string order.
        int bk = Integer.compare(Integer.parseInt(b1.getOpuId()), Integer.parseInt(b2.getOpuId()));
        // Returns 0 when two users share the same OPU id, so they keep a consistent order.
        // A non-numeric id makes parseInt throw, and onUserList then leaves the list
        // unsorted.
        return bk;
   }
}
