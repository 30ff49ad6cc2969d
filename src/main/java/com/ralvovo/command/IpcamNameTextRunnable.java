/*
 * Runs as the keep-alive thread started after a successful login. It sends a keep-alive, then
 * waits on waitLock for up to 20 seconds or until notified. It stops when the channel is null or
 * isLoggedIn is false.
 */
package com.ralvovo.command;

import com.ralvovo.dragon.OGApplication;

class IpcamNameTextRunnable extends Thread {
	
	final CommandSender owner;
	
	IpcamNameTextRunnable(CommandSender owner_) { 
		owner = owner_;
	}
	
	@Override
	public void run()	{
		while (true) {
			if (owner.channel == null) break;
			try {
				if (owner.connectSender != null) {
					owner.connectSender.sendKeepAlive();
				}
				synchronized(owner.waitLock) {
					owner.waitLock.wait(20000L);
				}
				if (!OGApplication.getInstance().getSessionState().isLoggedIn) break;
			}
			catch (Exception e) {
				e.printStackTrace();
				if (!OGApplication.getInstance().getSessionState().isLoggedIn) break;
			}
		}
	}
	
}
