/*
 * Wraps a native peer-to-peer connection. A request or the setters supply the server, ids,
 * protocol, session and traversal method. connect() turns them into a native handle and then a
 * socket descriptor, and the streams and the read/write helpers pass data through that descriptor.
 * handle and sd are the shared connection state: handle != 0 together with sd != -1 means
 * connected, and close() resets both. getInputStream and getOutputStream refuse to hand out
 * streams until connect() has set them.
 */
package com.pellenor.p2p;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class NativeP2P {

	public final int P2P_LIB_1_0 = 0;
	public final int P2P_LIB_1_1 = 1;

	/**
	 * Defaults that setServerConnectOption, setUpnpConnectOption and setStuntConnectOption
	 * overwrite.
	 */
	private int serverConnectTimeout = 2000000;
	private int serverConnectCount = 2;
	private int upnpConnectTimeout = 2000000;
	private int stuntConnectTimeout = 500000;

	private String version;

	private String serverName = "";
	private String myId = "";
	private String peerId = "";
	private String proto = "";
	private short intPort = 0;
	private short extPort = 0;
	private int sessionId = 0;
	private int traversalMethod = 0;
	private short port = 0;
	private int timeout = 0;

	/**
	 * Native connection handle returned by init, with 0 meaning none. It is package-private so the
	 * stream classes can check it.
	 */
	int handle = 0;
	/**
	 * Socket descriptor returned by getSocket, with -1 meaning none. The streams and
	 * readData/writeData pass it to the native calls.
	 */
	int sd = -1;

	private NativeP2P$NativeP2pOutputStream out = null;
	private NativeP2P$NativeP2pInputStream in = null;

	private InetSocketAddress remoteAddress = new InetSocketAddress(0);
	private InetSocketAddress localAddress = new InetSocketAddress(0);

	private P2PStatistic statistic = new P2PStatistic();

	/**
	 * Endpoint details copied into the statistic by getP2PStatistic. Only the no-argument
	 * constructor sets the IP strings to empty, so with the request constructors they start as
	 * null.
	 */
	private String agent_global_ip;
	private int agent_global_port = 0;
	private String agent_local_ip;
	private int agent_local_port = 0;
	private String client_global_ip;
	private int client_global_port = 0;
	private String client_local_ip;
	private int client_local_port = 0;

	/**
	 * selfLock guards connect, close and the state checks. writeLock and readLock serialize
	 * writeData and readData separately, so a send does not wait on a receive.
	 */
	private Object selfLock = new Object();
	private Object writeLock = new Object();
	private Object readLock = new Object();

	public NativeP2P() {
		agent_global_ip = "";
		agent_local_ip = "";
		client_global_ip = "";
		client_local_ip = "";
	}

	/**
	 * Copies every setting from the request, leaving intPort and extPort at 0. The protocol is
	 * lower-cased, so a null protocol raises a NullPointerException.
	 */
	public NativeP2P(P2PRequest request) {
		version = request.getP2Pversion();
		serverName = request.getServerName();
		myId = request.getMyID();
		peerId = request.getPeerID();
		proto = request.getProto().toLowerCase();
		sessionId = request.getSessionID();
		traversalMethod = request.getTraversalMethod();
		port = request.getPort();
		timeout = request.getTimeout();
	}

	public NativeP2P(P2PRequest request, short intPort, short extPort) {
		version = request.getP2Pversion();
		serverName = request.getServerName();
		myId = request.getMyID();
		peerId = request.getPeerID();
		proto = request.getProto().toLowerCase();
		sessionId = request.getSessionID();
		traversalMethod = request.getTraversalMethod();
		port = request.getPort();
		timeout = request.getTimeout();
		this.intPort = intPort;
		this.extPort = extPort;
	}

	public void setServerConnectOption(int timeout, int count) {
		serverConnectTimeout = timeout;
		serverConnectCount = count;
	}

	public void setUpnpConnectOption(int timeout) {
		upnpConnectTimeout = timeout;
	}

	public void setStuntConnectOption(int timeout) {
		stuntConnectTimeout = timeout;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}

	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}

	public void setProto(String proto) {
		this.proto = proto.toLowerCase();
	}

	public short getIntPort() {
		return intPort;
	}

	public void setIntPort(short intPort) {
		this.intPort = intPort;
	}

	public short getExtPort() {
		return extPort;
	}

	public void setExtPort(short extPort) {
		this.extPort = extPort;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public void setTraversalMethod(int traversalMethod) {
		this.traversalMethod = traversalMethod;
	}

	public void setPort(short port) {
		this.port = port;
	}

	/**
	 * The order is required: init needs the settings, process needs the handle, and the socket is
	 * fetched only after process succeeds. updateInfo runs whether process succeeds or fails. If a
	 * step after init fails, handle stays nonzero, so close() is needed before connect() will run
	 * again.
	 */
	public void connect() throws IOException {
		synchronized (selfLock) {
			if (handle != 0)
				throw new IOException("p2p(handle already set)");
			handle = init(serverName, myId, peerId, proto, sessionId);
			if (handle == 0)
				throw new IOException("p2p(init)");
			if (process(handle, traversalMethod, timeout) == false) {
				updateInfo(handle);
				throw new IOException("p2p(process)");
			}
			updateInfo(handle);
			sd = getSocket(handle);
			if (sd == -1)
				throw new IOException("p2p(invalid socket)");
			if (setBlockMode(sd, true) == -1)
				throw new IOException("p2p(set blocking)");
		}
	}

	/**
	 * Releases the native handle once; later calls find handle 0 and do nothing. Clearing in and
	 * out makes the next stream request build new stream objects.
	 */
	public void close() {
		synchronized (selfLock) {
			if (handle != 0) {
				deinit(handle);
				handle = 0;
				sd = -1;
				in = null;
				out = null;
			}
		}
	}

	/**
	 * Releases the native handle if the object is collected without a call to close().
	 */
	@Override
	protected void finalize() {
		close();
	}

	/**
	 * isBound and isConnected use the same test, and isClosed is its negation.
	 */
	public boolean isBound() {
		synchronized (selfLock) {
			return (handle != 0 && sd != -1);
		}
	}

	public boolean isConnected() {
		synchronized (selfLock) {
			return (handle != 0 && sd != -1);
		}
	}

	public boolean isClosed() {
		synchronized (selfLock) {
			return !(handle != 0 && sd != -1);
		}
	}

	/**
	 * Both addresses are set at construction to the wildcard address with port 0.
	 */
	public InetSocketAddress getLocalSocketAddress() {
		return localAddress;
	}

	public InetSocketAddress getRemoteSocketAddress() {
		return remoteAddress;
	}

	/**
	 * Refreshes the one shared statistic object from the endpoint fields and returns that same
	 * instance on every call.
	 */
	public P2PStatistic getP2PStatistic() {
		statistic.setAgentGlobalIp(agent_global_ip);
		statistic.setAgentGlobalPort(agent_global_port);
		statistic.setAgentLocalIp(agent_local_ip);
		statistic.setAgentLocalPort(agent_local_port);
		statistic.setClientGlobalIp(client_global_ip);
		statistic.setClientGlobalPort(client_global_port);
		statistic.setClientLocalIp(client_local_ip);
		statistic.setClientLocalPort(client_local_port);
		return statistic;
	}

	/**
	 * Creates the stream lazily and returns the same instance until close() clears it. This method
	 * locks on this object, not on selfLock.
	 */
	public InputStream getInputStream() throws IOException {
		synchronized (this) {
			if (handle == 0 || sd == -1)
				throw new IOException("not connected yet");
			if (in == null)
				in = new NativeP2P$NativeP2pInputStream(this);
			return in;
		}
	}

	public OutputStream getOutputStream() throws IOException {
		synchronized (this) {
			if (handle == 0 || sd == -1)
				throw new IOException("not connected yet");
			if (out == null)
				out = new NativeP2P$NativeP2pOutputStream(this);
			return out;
		}
	}

	/**
	 * Sends without any connection check and returns sendData's raw result.
	 */
	public int writeData(byte[] b, int off, int len) {
		synchronized (writeLock) {
			return sendData(sd, b, off, len);
		}
	}

	public int readData(byte[] b, int off, int len) {
		synchronized (readLock) {
			return recvData(sd, b, off, len);
		}
	}

	private native void updateInfo(int handle);

	private native int init(String serverName, String myId, String peerId,
			String proto, int sessionId);

	private native boolean process(int handle, int traversalMethod, int timeout);

	private native int getSocket(int handle);

	private native void deinit(int handle);

	private native int setBlockMode(int sd, boolean blocking);

	/**
	 * Package-private so the stream classes can call these directly with owner.sd.
	 */
	final native int sendData(int sd, byte[] b, int off, int len);

	final native int recvData(int sd, byte[] b, int off, int len);
	
	public static native int version();

	static {
		// Runs once, when the class is initialized; every native method above depends on this
		// library.
		System.loadLibrary("native-p2p-client");
	}

}
