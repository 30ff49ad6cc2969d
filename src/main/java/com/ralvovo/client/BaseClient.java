/*
 * Holds the state shared by the Netty clients: a log tag, a debug flag and the current Channel.
 * stop() delegates to the subclass doStop. The subclasses shown pass their bootstrap to
 * stopChannel, which clears channel and closes the old one on a new thread through
 * StopChannelTask. releaseResources later frees the bootstrap's external resources.
 */
package com.ralvovo.client;

import android.util.Log;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.Channel;

public abstract class BaseClient {

	protected boolean debug;
	protected String tag;
	protected Channel channel;
	
	public BaseClient(String tag) {
		setup(tag, false);
	}
	
	public BaseClient(String tag, boolean debug) {
		setup(tag, debug);
	}

	protected abstract void doStop();
	public abstract void destroy();
	
	public Channel getChannel() {
		return channel;
	}
	
	public void stop() {
		doStop();
	}
	
	/**
	 * Sets JVM-wide system properties, affecting sockets the process opens afterwards. Subclasses
	 * override it to also build their bootstrap.
	 */
	protected void preferIPv4() {
		System.setProperty("java.net.preferIPv4Stack" , "true");
        System.setProperty("java.net.preferIPv6Addresses" , "false");
	}
	
	/**
	 * channel is nulled before the close thread starts, so getChannel returns null at once even
	 * though the close is still running.
	 */
	protected void stopChannel(final Bootstrap resources) {
        try {
        	final Channel oldChannel = channel;
        	
			log("BaseClient::stopInThread()  this:"+this);
         	channel = null;
 			(new Thread(new StopChannelTask(this, oldChannel, resources))).start();
      	} catch(Exception e) {
        	e.printStackTrace();
        }
	}



	/**
	 * A null bootstrap is ignored, and exceptions from releasing are swallowed.
	 */
	public void releaseResources(Bootstrap resources) {
       	if (resources != null) {
			try {
				System.out.println(tag + "--- netty releaseExtraRes-1");
				resources.releaseExternalResources();
			}
			catch (Exception e) {
			}
       	}
	}

	protected void setup(String tag, boolean debug) {
		this.tag = tag;
		this.debug = debug;
	}
	
	protected void log(String s) {
		Log.d(tag, s);
	}
}
