package com.ralvovo.client;

import com.pellenor.p2p.NativeUPnPPool$PortMapping;
import com.pellenor.p2p.P2PStatistic;
import com.pellenor.p2p.netty.P2pClientBootstrap;
import com.pellenor.p2p.netty.P2pClientSocketChannelFactory;
import com.pellenor.p2p.netty.P2pSocketChannel;

import java.util.concurrent.Executors;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

/**
 * Peer-to-peer client built on a custom bootstrap. Connection settings are passed as bootstrap
 * options, and each attempt reports a ConnectionInfo.
 */
public class P2pClient extends BaseClient {

	/**
	 * The bootstrap.
	 */
	private P2pClientBootstrap bootstrap;

	/**
	 * The listener.
	 */
	SessionListener listener;
	
	/**
	 * The sessionId.
	 */
	String sessionId;

	private String serverName;
	private int port;
	private String myId;
	private String peerId;
	
	/**
	 * The start time.
	 */
	long startTime;
	
	/**
	 * Optional. It must be set before connect, because preferIPv4 only reads it while building the
	 * bootstrap.
	 */
	private NativeUPnPPool$PortMapping portMapping;
	
	/**
	 * Instantiates a new P2pClient.
	 *
	 * @param tag the log tag
	 */
	public P2pClient(String tag) {
		super(tag);
	}
	
	public void setPortMapping(NativeUPnPPool$PortMapping pm) {
		this.portMapping = pm;
	}
	
	@Override
	protected void preferIPv4() {
		super.preferIPv4();
		
		// Create the client socket channel factory.
		P2pClientSocketChannelFactory factory = new P2pClientSocketChannelFactory(Executors.newCachedThreadPool());
		
		// Configure the client.
		bootstrap = new P2pClientBootstrap(factory);
		
		// Set up the pipeline factory.
		bootstrap.setPipelineFactory(new P2pPipelineFactory(this, this));
		
		// Configure the client.
		bootstrap.setOption("serverName", serverName);
		bootstrap.setOption("port", String.valueOf(port));
		bootstrap.setOption("myId", myId);
		bootstrap.setOption("peerId", peerId);
		bootstrap.setOption("proto", "tcp");
		bootstrap.setOption("sessionId", sessionId);
		bootstrap.setOption("traversalMethod", 1);
		
		// The iPort and ePort options are set only when a mapping was given.
		if (this.portMapping != null) {
			bootstrap.setOption("iPort", this.portMapping.iPort);
			bootstrap.setOption("ePort", this.portMapping.ePort);
		}
	}
	
	/**
	 * Connect.
	 *
	 * @param serverName the server name
	 * @param port the port to connect
	 * @param myId the ID
	 * @param peerId the peer ID
	 * @param sessionId the session ID
	 * @param listener the listener
	 */
	public void connect(String serverName, int port, String myId, String peerId, String sessionId, SessionListener listener) {
		try
		{
			// These must be assigned before preferIPv4, which copies them into the bootstrap
			// options.
			this.serverName = serverName;
			this.port = port;
			this.myId = myId;
			this.peerId = peerId;
			this.sessionId = sessionId;
			this.listener = listener;
			
			// Set preferIPv4
			preferIPv4();
			
			// Start the connection attempt.
			log("start(): Connecting... " + serverName+":"+port + ", peerId=" + peerId + ", sessionId=" + sessionId);
		    startTime = System.currentTimeMillis();
			// Takes no address because the target comes from the options set in preferIPv4.
			ChannelFuture future = bootstrap.connect();
			
			// Add listener for connect event.
            future.addListener(new P2pConnectListener(this));
		}
		catch (Exception ex) {
			//start failed, inform the listener about this event.
			ex.printStackTrace();
			this.listener.onFailure(this.sessionId, true);
		}
	}

	@Override
	protected void doStop() {
    	P2pClientBootstrap oldBootstrap = bootstrap;    	
    	bootstrap = null;
    	
    	super.stopChannel(oldBootstrap);
	}

	/**
	 * Used on both success and failure. The channel must be a P2pSocketChannel, or the cast
	 * throws.
	 */
	final ConnectionInfo createInfo(Channel channel, boolean success, long timeSpent) {
		ConnectionInfo info = new ConnectionInfo();
        
		P2PStatistic statistic = ((P2pSocketChannel)channel).getP2PStatistic();
		
		log("agent gip=" + statistic.getAgentGlobalIp() + " agent gport=" + statistic.getAgentGlobalPort() + 
				" agent lip=" + statistic.getAgentLocalIp() + " agent lport=" + statistic.getAgentLocalPort() + 
				"client gip=" + statistic.getClientGlobalIp() + " client gport=" + statistic.getClientGlobalPort()+
				" client lip=" + statistic.getClientLocalIp() + " client lport=" + statistic.getClientLocalPort() +
				" time spent=" + timeSpent);

		info.setPeerId(peerId);
        info.setSessionId(sessionId);
		// Protocol and traversal are fixed values and do not depend on the outcome.
		info.setProtocol("TCP");
		info.setTraversal("UPNP");
		info.setDirect(success);
		info.setStatistic(statistic);
		info.setTimeSpent(timeSpent);
		
		return info;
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
