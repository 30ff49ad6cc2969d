/*
 * Receives binding, hole-punching, socket timeout and incoming data results forwarded by
 * StunHolePunchingWrapper.
 */
package com.ralvovo.p2pv2;

public interface StunHolePunchingListener
{
	public void bindingResultCB(String exterIp, String localIp, int localPort);
	public void punchingResultCB(int status);
	public void socketTimeoutCB();
	public void receiveDataCB(byte[] data, int datalen);
}
