/*
 * Callbacks through which AudioConnMgr reports talk acknowledgements and per-agent talk status.
 */
package com.ralvovo.media;

public interface TalkListener {
	public void onTalkStatus(String aId, String status);
	public void onTalkAck(boolean success);
}
