package com.ralvovo.command;

import com.ralvovo.protocol.frame.Packet;

import java.util.TimerTask;

	// Notifies the manager's listeners of the packet when the timer fires
class UserNoticeTask extends TimerTask {
	 /**
	  * Shared with the timer thread; notifyListeners runs on that thread, not the caller's.
	  */
	 final UserManager manager;
	 final Packet notice;
	
	 UserNoticeTask(UserManager mgr, Packet notice) {
		 	this.manager = mgr;
		 	this.notice = notice;
		 }
		
		@Override
		public void run() {
      		// Runs on the Timer thread, so observers must not assume they are on the UI thread.
      		manager.notifyListeners(notice);
		}
}
