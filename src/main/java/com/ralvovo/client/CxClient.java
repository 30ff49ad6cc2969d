package com.ralvovo.client;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * TCP client whose pipeline adds SSL when debug is true. The listener gets onReady at most once,
 * and gets onError on failure or stop.
 */
public class CxClient extends BaseClient {
	
	/**
	 * The bootstrap.
	 */
	private ClientBootstrap bootstrap;
	
	/**
	 * The call back.
	 */
	CxListener listener;
	
	/**
	 * The handler.
	 */
	CxHandler handler;

	/**
	 * The start time.
	 */
	private long startTime = 0;

	/** 
	 * The time when connection is in connected state.
	 */
	long connectedTime = 0;

	/**
	 * Whether the listener has been told that the client is ready.
	 */
	private boolean notified = false;

	/**
	 * The lock guarding the ready notification.
	 */
	private Object lock = new Object();
	
	// indicate client is ready for sending data.
	boolean ready = false;

	/**
	 * Drives the ReadTimeoutHandler. It is stopped and nulled in doStop.
	 */
	org.jboss.netty.util.HashedWheelTimer timer = new org.jboss.netty.util.HashedWheelTimer();

	/**
	 * Instantiates a new CxClient.
	 *
	 * @param tag the log tag
	 * @param debug the debug
	 */
	public CxClient(String tag, boolean debug) {
		super(tag, debug);
	}
	
	/* (non-Javadoc)
	 * @see com.ralvovo.client.BaseClient#preferIPv4()
	 */
	protected void preferIPv4() {
		// Each call creates a fresh bootstrap with its own thread pools.
		super.preferIPv4();
		
		// Configure the client.
		bootstrap = new ClientBootstrap(
				new NioClientSocketChannelFactory(
						Executors.newCachedThreadPool(),
						Executors.newCachedThreadPool()));

		// Set up the pipeline factory.
		bootstrap.setPipelineFactory(new CxPipelineFactory(this, this));

		// Set up the connection options.
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		bootstrap.setOption("reuseAddress", true);
		// 10000 ms, so a connect attempt fails after 10 seconds.
		bootstrap.setOption("connectTimeoutMillis", "10000");
	}
	
	/**
	 * Connect.
	 *
	 * @param serverName the server name
	 * @param port the port
	 * @param listener the call back
	 */
	public void connect(String serverName, int port, CxListener listener) {
		try
		{
			// Must be set before preferIPv4, because the pipeline factory hands this listener to
			// the new CxHandler.
			this.listener = listener;
			
			preferIPv4();
			
			// Start the connection attempt.
			
			log("start(): Connecting... " + serverName + ":" + port + " this:"+this+" m_li:"+listener);
		    startTime = System.currentTimeMillis();

            ChannelFuture connectFuture = bootstrap.connect(new InetSocketAddress(serverName, port));
            connectFuture.addListener(new CxConnectListener(this));
		}
		catch (Exception ex) {
			log("start() excep B 1");
			ex.printStackTrace();
			log("start() excep B 2");
			
			// A failure before the connect attempt is reported as the generic code 100.
			notifyError(100);
		}
	}

	@Override
	protected void doStop() {
		log("CxClient::stopInThread() this:"+this+" m_li="+listener);
		
    	final ClientBootstrap oldBootstrap = bootstrap;

    	// Nulled first so that destroy() after a stop has nothing left to release here.
    	// stopChannel releases the old bootstrap instead.
    	bootstrap = null;
    	
    	// Reaches the listener only if it is still set, and notifyError clears it, so stop reports
    	// code 0 at most once.
    	notifyError(0);
    	
		if (timer != null) {
			timer.stop();
			timer = null;
		}
    	
		super.stopChannel(oldBootstrap);
	}
	
	/**
	 * Notify error.
	 *
	 * @param errCode the err code
	 */
	void notifyError(int errCode) {
		CxListener onError = listener;
		listener = null;
		
		CxHandler h = handler;
		handler = null;
		
		if (onError != null) {
			onError.onError(errCode);
		}
		if (h != null) {
			h.clear();
		}
	}
	
	/**
	 * Disconnect.
	 */
	public void disconnect() {
		// Cleared before doStop so the caller does not receive the onError(0) that stopping would
		// send.
		listener = null;
		if (handler != null)
		{
			CxHandler h = handler;
			handler = null;
		
			h.clear();
		}
		doStop();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getConnectedTime() {
		return connectedTime;
	}
	
	/**
	 * Destroy.
	 *
	 * @see com.ralvovo.client.BaseClient#destroy()
	 */
	public void destroy() {
		// After doStop the bootstrap is null, so this does nothing.
		super.releaseResources(bootstrap);
	}

	/**
	 * Called after a plain connect and after a successful SSL handshake. The lock and notified
	 * make onReady fire at most once per instance, and only once ready is true.
	 */
	public void onConnected() {
		synchronized (lock) {
			if (listener != null && !notified && ready) {
				notified = true;
				listener.onReady();
			}
		}
	}

}
