package com.ralvovo.client;

import com.ralvovo.protocol.frame.ControlFrame;
import com.ralvovo.protocol.frame.DataFrame;

/**
 * Callbacks of a media session (relay or P2P); the id is the one given to connect.
 */
public interface SessionListener {

	public void onConnected(String id);

	public void onFailure(String id, boolean dueToException);

	public void onControlFrame(ControlFrame frame);

	public void onDataFrame(DataFrame frame);

	public void onConnectionInfo(ConnectionInfo info);
}
