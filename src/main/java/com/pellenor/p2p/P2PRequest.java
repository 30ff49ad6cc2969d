/*
 * Collects the settings for one peer-to-peer connection: server, both ids, protocol, port,
 * timeout, traversal method, session id and library version. NativeP2P's request constructors read
 * every getter.
 */
package com.pellenor.p2p;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class P2PRequest {
	private static final String Tag = "P2PRequest".intern();
	private String serverName = "";
	private String myID = "";
	private String peerID = "";
	private String proto = "";
	private short port = 0;
	private int timeout = 0;
	private int traversalMethod = 0;
	private String version = "1.0";
	private int sessionID = 0;
	/**
	 * Accepted version strings, fixed when the class loads and unmodifiable.
	 */
	final static Set versions;
	static {
		Set tmp = new HashSet();
		tmp.add("1.0");
		tmp.add("1.1");
		versions = Collections.unmodifiableSet(tmp);
	}

	public P2PRequest() {
	}

	/**
	 * An unknown version is only logged and the default is kept; for example, new
	 * P2PRequest("2.0") still reports "1.0".
	 */
	public P2PRequest(final String version) {
		if (versions.contains(version))
			this.version = version;
		else
			Log.i(Tag, "Unknown version :" + version);
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setMyID(String myID) {
		this.myID = myID;
	}

	public void setPeerID(String peerID) {
		this.peerID = peerID;
	}

	/**
	 * Stored as given; NativeP2P lower-cases it when it copies the request.
	 */
	public void setProto(String proto) {
		this.proto = proto;
	}

	public void setPort(short port) {
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setTraversalMethod(int traversalMethod) {
		this.traversalMethod = traversalMethod;
	}
	
	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	public String getServerName() {
		return serverName;
	}
	
	public String getMyID() {
		return myID;
	}

	public String getPeerID() {
		return peerID;
	}

	public String getProto() {
		return proto;
	}

	public short getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getTraversalMethod() {
		return traversalMethod;
	}

	public String getP2Pversion() {
		return version;
	}

	public int getSessionID() {
		return sessionID;
	}
	
}
