/*
 * Receives socket events for the CxClient that CommandSender opens. When the socket is ready, it
 * publishes the channel, builds the ConnectCommandSender, and then either starts a login under the
 * 30-second timeout or, on an isConnected connection, reports code 0 to PhoneVerifier. On a socket
 * error, it clears the connection state and notifies everything that depends on it. Incoming
 * packets go straight to handlePacket.
 */
package com.ralvovo.command;

import com.ralvovo.client.CxListener;
import com.ralvovo.command.dispatch.ConnectCommandSender;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.NetStats;
import com.ralvovo.protocol.frame.Packet;

class IpcamFinishRunnable implements CxListener {
	final CommandSender owner;
	IpcamFinishRunnable(CommandSender owner_) {
		owner = owner_;
	}
	@Override
	public void onReady() {
		try {
			NetStats.getInstance().setSocketTimes(owner.cxClient.getStartTime(), owner.cxClient.getConnectedTime());
			owner.channel = owner.cxClient.getChannel();
			if (!OGApplication.getInstance().getSessionState().isConnected) {
				// The timer is armed before the login is sent so that a quick CONNECT_ACK finds it
				// and cancels it.
				owner.scheduleConnectTimeout(true);
			}
			owner.connectSender = new ConnectCommandSender(owner.channel);
			if (OGApplication.getInstance().getSessionState().isConnected) {
				PhoneVerifier.getInstance().dispatchErrorCode(0);
			} else {
				owner.reconnect();
			}
		} catch(Exception e) {
		}
	}
	@Override
	public void onError(int errorCode) {
		try {
			if (owner.cxClient != null) {
				NetStats.getInstance().setSocketTimes(owner.cxClient.getStartTime(), owner.cxClient.getConnectedTime());
			}
			owner.log("CmdConnMgr::disconnected() errorCode=" + errorCode + " this:" + this);
			owner.scheduleConnectTimeout(false);
			// The channel and sender are cleared before waking waiters and notifying listeners, so
			// the keep-alive thread and the callbacks see the connection as gone.
			// notifyDisconnected then runs disconnect, which builds a temporary sender and sends a
			// DISCONNECT only if the channel is still connected.
			owner.channel = null;
			owner.connectSender = null;
			synchronized(owner.waitLock) {
				owner.waitLock.notifyAll();
			}
			owner.notifyDisconnected(errorCode);
			if (OGApplication.getInstance().getSessionState().isConnected) {
				PhoneVerifier.getInstance().dispatchErrorCode(-1);
				OGApplication.getInstance().getSessionState().isConnected = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// This runs in its own try so isLoggedIn is cleared even if the steps above throw.
		try{
		OGApplication.getInstance().getSessionState().isLoggedIn = false;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onData(Packet packet) {
		owner.handlePacket(packet);
	}
}
