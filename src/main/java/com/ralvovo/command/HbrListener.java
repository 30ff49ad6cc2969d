/*
 * Receives a relay connection's connect, disconnect, registration and data-frame events, each
 * tagged with its ip:port address.
 */
package com.ralvovo.command;

public interface HbrListener {
	public abstract void onHbrConnected(String hbrAddr, String businessId);

	public abstract void onHbrDisconnected(String hbrAddr, String businessId);

	public abstract void onHbrRegistered(String hbrAddr, String businessId);

	public abstract void onRtpReceived(String hbrAddr, int seq, int length);
}
