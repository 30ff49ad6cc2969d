/*
 * Declares callbacks for progress, error codes, messages, connection state changes, finishing with
 * a cancelled flag, and onStop2.
 */
package com.ralvovo.command;

public interface TestCallback {
	public abstract void onProgress(int progress);

	public abstract void onError(int errorCode);

	public abstract void onMessage(String message);

	public abstract void onStateChanged(boolean connected);

	public abstract void onFinished(boolean cancelled);

	public abstract void onStop2();
}
