/*
 * Callbacks for media connection events, each tagged with the ConnectType it came through; onFrame
 * returns whether the frame was handled.
 */
package com.ralvovo.media;

import com.ralvovo.client.ConnectionInfo;
import com.ralvovo.protocol.frame.DataFrame;

public interface MediaEventListener {
	public void onFailure(String agentId, String bridgeId, ConnectType type);
	public void onConnect(String agentId, String bridgeId, ConnectType type);
	public void onDisconnect(String agentId, String bridgeId, boolean allChannels, ConnectType type);
	public boolean onFrame(DataFrame packet, ConnectType type);
	public void onDeviceMessage(ConnectionInfo connection);
	
}
