/*
 * Tests one relay address over a DatagramClient and reports each stage to an HbrListener. open()
 * connects with this object as the session listener, and onConnected then sends a register frame.
 * A control frame in reply counts as registration. Each data frame is passed on with its sequence
 * number and payload length until the last expected one stops the client. Every listener call
 * carries hbrIp:hbrPort as the address, which callers can use as a map key.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.client.ConnectionInfo;
import com.ralvovo.client.SessionListener;
import com.ralvovo.client.DatagramClient;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.frame.ControlFrame;
import com.ralvovo.protocol.frame.DataFrame;

public class HbrConnection implements SessionListener
{
	private String TAG = getClass().getSimpleName();
	private DatagramClient connection;
	private String hbrIp;
	private int hbrPort;
	/**
	 * Built once as ip:port in the constructor and passed to every listener call.
	 */
	private String hbrAddress;
	private String businessId;
	private int totalPings;
	private HbrListener listener;
	private boolean loggingEnabled = true;

	public HbrConnection(String hbrIp, int hbrPort, String businessId, int totalPings, HbrListener listener)
	{
		this.hbrIp = hbrIp;
		this.hbrPort = hbrPort;
		this.hbrAddress = (hbrIp + ":" + hbrPort);
		this.businessId = businessId;
		this.totalPings = totalPings;
		this.listener = listener;
	}

	public void close() {
		try {
			if (this.connection != null) {
				this.connection.stop();
			}
			this.connection = null;
		}
		catch (Throwable e) {
		}
	}

	public void open()
	{
		try {
			// Any earlier client is stopped first, so calling open again restarts on a fresh
			// socket.
			if (this.connection != null) {
				this.connection.stop();
			}
			this.connection = null;
			log("open hbr socket " + this.hbrAddress);
			this.connection = new DatagramClient(this.hbrAddress, false);
			this.connection.connect(this.hbrIp, this.hbrPort, this, false, null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onConnected(String host)
	{
		try {
			log("hbr connected hbr=" + this.hbrAddress + " bId=" + this.businessId + " ;; sending register");
			// Register goes out before the listener hears of the connection.
			sendRegister();
			if (this.listener != null)
				this.listener.onHbrConnected(this.hbrAddress, this.businessId);
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onFailure(String host, boolean intentionally)
	{
		try {
			log("hbr disconnected hbr=" + this.hbrAddress + " bId=" + this.businessId);
			if (this.listener != null)
				this.listener.onHbrDisconnected(this.hbrAddress, this.businessId);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onControlFrame(ControlFrame frame)
	{
		try {
			// Any control frame is taken as the register reply; its contents are not checked.
			log("<- register received");
			if (this.listener != null)
				this.listener.onHbrRegistered(this.hbrAddress, this.businessId);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onDataFrame(DataFrame frame)
	{
		try {
			long ts = System.currentTimeMillis();
			log("<- rtp received currentADdr=" + this.hbrAddress + " seq=" + frame.getSequence() + " ts=" + ts);
			// With totalPings 3, sequences 0, 1 and 2 are reported and the client stops after 2; a
			// frame with any other sequence is reported without stopping.
			if (this.listener != null) {
				this.listener.onRtpReceived(this.hbrAddress, frame.getSequence(), frame.getPayloadLength());
			}
			// the last expected packet ends the test on this hbr
			if (frame.getSequence() == this.totalPings - 1)
				this.connection.stop();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onConnectionInfo(ConnectionInfo info)
	{
	}

	private void log(String msg) {
		if (this.loggingEnabled)
			Log.d(this.TAG, msg);
	}

	private void sendRegister() {
		try {
			// Both the logged-in user and businessId must be decimal integers; otherwise parseInt
			// throws, the trace is printed and nothing is written.
			org.jboss.netty.buffer.ChannelBuffer buffer = ControlFrame.buildResponse(Integer.parseInt(OGApplication.getInstance().getSessionState().loggedInUser), Integer.parseInt(businessId));
			log("-> send register cmd currentHbr=" + this.hbrAddress + " bId=" + this.businessId);
			this.connection.getChannel().write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
