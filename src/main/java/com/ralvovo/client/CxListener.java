/*
 * Callbacks CxClient delivers: readiness, each received Packet, and a numeric error code.
 */
package com.ralvovo.client;

import com.ralvovo.protocol.frame.Packet;

public interface CxListener {

	public void onReady();
	
	public void onData(Packet packet);
	
	public void onError(int err);
}
