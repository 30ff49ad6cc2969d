/*
 * Callback that receives activation and OPU replacement replies from the server.
 */
package com.ralvovo.command;

public interface ActivationListener {
	public void onActivationResult(String command, int replyCode, String opuUid, String displayName);
}
