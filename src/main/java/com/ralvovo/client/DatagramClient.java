package com.ralvovo.client;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * Either a TCP client or an unconnected UDP socket, chosen by the udp flag passed to connect.
 */
public class DatagramClient extends BaseClient {

	/**
	 * The bootstrap.
	 */
	private Bootstrap bootstrap;

	/**
	 * The call back.
	 */
	SessionListener listener;

	/**
	 * The UDP packet remote address.
	 */
	private SocketAddress remoteAddress;
	
	/**
	 * Whether UDP is used.
	 */
	private boolean udp = false;
	
	/**
	 * Identifier passed back to the listener in onConnected and onFailure.
	 */
	String tag2;
	
	public SocketAddress getRemoteAddress() {
		return remoteAddress;
	}
	
	public boolean isUdp() {
		return udp;
	}

	/**
	 * Instantiates a new DatagramClient.
	 *
	 * @param tag the log tag
	 * @param debug the debug
	 */
	public DatagramClient(String tag, boolean debug) {
		super(tag, debug);
	}
	
	
	@Override
	protected void preferIPv4() {
		super.preferIPv4();
		
		// Relies on udp having been assigned by connect before this runs.
		if (!udp) {
			// Configure the client.
			bootstrap = new ClientBootstrap(
					new NioClientSocketChannelFactory(
							Executors.newCachedThreadPool(),
							Executors.newCachedThreadPool()));
		}
		else {
			// Configure the client.
			bootstrap = new ConnectionlessBootstrap(
					new org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory(
							Executors.newCachedThreadPool()));
		}
		
		// Set up the pipeline factory.
		bootstrap.setPipelineFactory(new DatagramPipelineFactory(this, this));

		// Set up the connection options.
		if (!udp) {
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setOption("keepAlive", true);
			bootstrap.setOption("reuseAddress", true);
			// 7000 ms, so a TCP connect attempt fails after 7 seconds.
			bootstrap.setOption("connectTimeoutMillis", "7000");
		}
		else {
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setOption("reuseAddress", true);
			bootstrap.setOption("broadcast", "false");
		}
	}
	
	/**
	 * Connect.
	 *
	 * @param serverName the server name
	 * @param port the port
	 * @param listener the call back
	 * @param udp whether to use UDP
	 */
	public void connect(String serverName, int port, SessionListener listener, boolean udp, String tag2) {
		try {
			this.listener = listener;
			// Must be set before preferIPv4, which picks the bootstrap type from it.
			this.udp = udp;
			
			this.tag2 = tag2;
			
			preferIPv4();
			
			// Start the connection attempt.
			remoteAddress = new InetSocketAddress(serverName, port);
			System.out.println("Connecting... " + serverName + ":" + port);
			
			if (!udp) {
				ClientBootstrap tcpBootstrap = (ClientBootstrap)bootstrap;
				
	            ChannelFuture connectFuture = tcpBootstrap.connect(remoteAddress);
				connectFuture.addListener(new DatagramConnectListener(this));
			}
			else {
				ConnectionlessBootstrap udpBootstrap = (ConnectionlessBootstrap)bootstrap;
				
				// Binds to an ephemeral local port. No connection is made, and packets go to
				// getRemoteAddress().
				channel = udpBootstrap.bind(new InetSocketAddress(0));
				// For UDP there is nothing to wait for, so success is reported as soon as the bind
				// returns.
				listener.onConnected(tag2);				
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Any failure during setup, TCP or UDP, is reported to the listener with the flag set
			// to true.
			this.listener.onFailure(this.tag2, true);
		}
	}

	@Override
	protected void doStop() {
    	Bootstrap oldBootstrap = bootstrap;
    	bootstrap = null;
    	
    	super.stopChannel(oldBootstrap);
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
}
