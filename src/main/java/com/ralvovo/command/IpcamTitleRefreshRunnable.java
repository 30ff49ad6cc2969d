/*
 * Runs as the login timeout task, fired 30 seconds after the socket is ready. If the user is still
 * not logged in, it disconnects and reports code 108 to every listener. CONNECT_ACK and disconnect
 * cancel it before it fires.
 */
package com.ralvovo.command;

import com.ralvovo.dragon.OGApplication;

import java.util.Iterator;
import java.util.TimerTask;

class IpcamTitleRefreshRunnable extends TimerTask {
	final CommandSender owner;
	IpcamTitleRefreshRunnable(CommandSender owner_) {
		owner = owner_;
	}
	@Override
	public void run()	{
		if (!OGApplication.getInstance().getSessionState().isLoggedIn) {
			owner.log("not receiving CONNECT_ACK, timeout and disconnect");
			owner.disconnect();
			Iterator ite = owner.listeners.values().iterator();
			while(ite.hasNext()) {
				CommandListener lis = (CommandListener)ite.next();
				lis.onError(108);
			}
		}
	}
}
