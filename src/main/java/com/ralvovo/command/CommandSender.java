/*
 * Owns the single control connection. For a host name, it starts two DNS threads that race; a
 * dotted IPv4 address connects directly. It then opens a CxClient with IpcamFinishRunnable as the
 * socket listener and logs in through ConnectCommandSender. Incoming packets go to the media
 * managers, the handler registry or PhoneVerifier, and connection events go out to every
 * registered CommandListener. The expected order is connect, then onHostResolved and
 * connectToHost, then onReady and reconnect, then CONNECT_ACK, which starts the keep-alive thread.
 * The package helpers read and write channel, connectSender, cxClient and waitLock directly.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.client.CxClient;
import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.command.dispatch.CommandRegistry;
import com.ralvovo.command.dispatch.ConnectCommandSender;
import com.ralvovo.command.dispatch.LoginResponseHandler;
import com.ralvovo.media.AudioConnMgr;
import com.ralvovo.media.MediaConnMgr;
import com.ralvovo.media.VideoConnMgr;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.util.MessageBroker;
import com.ralvovo.dragon.util.ResultCode;
import com.ralvovo.model.NetStats;
import com.ralvovo.net.send.MessageSender;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.DnsResolveCallback;
import com.ralvovo.util.DnsResolveThread;
import com.ralvovo.util.UrlHelper;
import com.ralvovo.util.Validators;

import org.apache.commons.lang.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class CommandSender implements DnsResolveCallback {
	private static CommandSender instance;
	private String serverHost;
	private String userName;
	private String password;
	private boolean secure;
	/**
	 * Holds the fifth argument of connect. AccountStore passes the network type here, and
	 * reconnect forwards it to ConnectCommandSender.
	 */
	private int retries = 1;
	private VideoConnMgr videoManager = new VideoConnMgr();
	private AudioConnMgr audioManager = new AudioConnMgr();
	private MediaConnMgr mediaManager = new MediaConnMgr();
	/**
	 * Armed for 30 seconds once the socket is ready and a login is sent. CONNECT_ACK or disconnect
	 * cancels it.
	 */
	private Timer timeoutTimer;
	ConnectCommandSender connectSender;
	private IpcamFinishRunnable cxListener = new IpcamFinishRunnable(this);
	CxClient cxClient = null;
	org.jboss.netty.channel.Channel channel;
	/**
	 * The keep-alive thread waits on this lock for up to 20 seconds. disconnect and the socket
	 * error path call notifyAll so that thread wakes early and sees the cleared state.
	 */
	Object waitLock = new Object();
	Map listeners = new ConcurrentHashMap();
	private LoginResponseHandler loginHandler = new LoginResponseHandler(listeners);
	private CommandRegistry registry = new CommandRegistry();
	private Object callbackLock = new Object();
	/**
	 * These three fields are guarded by callbackLock and reset on each connect. resolvedAt holds
	 * the requestId of the first successful lookup, and 0 means no lookup has succeeded yet.
	 */
	private boolean defaultDnsDone = false;
	private boolean googleDnsDone = false;
	private long resolvedAt = 0;
	
	public static CommandSender getInstance() {
		if(instance == null)
			instance = new CommandSender();
		return instance;
	}
	
	/**
	 * Replaces the singleton with a fresh instance. It does not call disconnect on the old one.
	 */
	public static void reset() {
		instance = null;
		instance = new CommandSender();
	}
	
	private CommandSender() {
	}
	
	public org.jboss.netty.channel.Channel getChannel() {
		return channel;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public AudioConnMgr getAudioManager() {
		return audioManager;
	}
	
	public VideoConnMgr getVideoManager() {
		return videoManager;
	}
	
	public MediaConnMgr getMediaManager (){
		return mediaManager;
	}
	
	/**
	 * The first listener registered under an id is kept, and later adds with the same id are
	 * ignored. To replace a listener, remove it first.
	 */
	public void addListener(String id, CommandListener listener) {
		if(!listeners.containsKey(id))
			listeners.put(id, listener);
	}
	public void removeListener(String id) {
		if(listeners.containsKey(id))
			listeners.remove(id);
	}
	
	public void connect(String host, int port, String userName, String password, int retries, boolean isAnonymous) {	
		try	{
			this.serverHost = host;
			NetStats.getInstance().reset();
			// Both resolver threads carry this millisecond timestamp. The first successful result
			// stores it in resolvedAt.
			long requestId = System.currentTimeMillis();
			googleDnsDone = false;
			defaultDnsDone = false;
			resolvedAt = 0;
			if (!Validators.isIpv4Address(serverHost)) {
				//start both DNS resolvers and connect once one of them comes back with a resolved ip
				DnsResolveThread defaultDnsThread = new DnsResolveThread(requestId, true, serverHost, this, port, userName, password, retries, isAnonymous);
				DnsResolveThread googleDnsThread = new DnsResolveThread(requestId, false, serverHost, this, port, userName, password, retries, isAnonymous);
				
				defaultDnsThread.start();
				googleDnsThread.start();
			} else {
				connectToHost(serverHost, port, userName, password, retries, isAnonymous);
			}
		} catch(Exception ex) {
		}
	}
	
	/**
	 * closeFirst is only logged. Clearing isLoggedIn early lets the keep-alive thread exit once it
	 * is woken. If no sender exists, a temporary one is built on the client's channel. When
	 * cxClient is null, the inner catch absorbs the failure and the media managers are still shut
	 * down.
	 */
	public void disconnect(boolean closeFirst) {
		try {	
			MessageBroker.getInstance().sendMessage(ResultCode.DISCONNECT, null);
			log("CmdMgr::disconnect() closeSocketFirst:" + closeFirst);
			scheduleConnectTimeout(false);
			OGApplication.getInstance().getSessionState().isLoggedIn = false;
			
			if (connectSender != null) {
				connectSender.disconnect();
			}
			else {
				try {
					channel = cxClient.getChannel();
					connectSender = new ConnectCommandSender(channel);
					// a channel already closed (dropped by the server) gets no DISCONNECT: netty reports that
					// write as an exception event, which would call this again
					if (channel.isConnected()) connectSender.disconnect();
					// The temporary sender is dropped so a later reconnect cannot pick it up.
					connectSender = null;
				}
				catch (Exception e) {
				}
			}
			
			audioManager.disconnectAll();
			videoManager.disconnectAll();
			mediaManager.disconnectAll();
			channel = null;
			if (cxClient != null) cxClient.disconnect();
			cxClient = null;
			
			synchronized(this.waitLock) {
				this.waitLock.notifyAll();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public void disconnect() {
		disconnect(true);
	}
	
	/**
	 * Writes to whatever channel is current, which is null after disconnect. Any exception is
	 * caught and not passed back to the caller.
	 */
	public void sendPacket(Packet packet) {
		try {
			MessageSender.send(channel, packet);
		} catch (Exception e) {
		}
	}
	/**
	 * The token depends on isADM. The ID is walked in slices of at most 255 characters, and each
	 * slice is set under the "REGISTRATIONID" key. For example, a 600-character ID gives slices of
	 * 255, 255 and 90, with i moving from 0 to 255 to 510 to 600. An empty ID skips the loop and
	 * sends the packet without that attribute.
	 */
	public void sendPushRegId(String regID,boolean isADM){
		
		try{
			Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.INFO, CommandType.PUSH_TO_QUEUE);
			if(!isADM){
				packet.setToken("C2DMTOKEN");
			}else {
				packet.setToken("ADMTOKEN");
			}	
			packet.setAttribute("APP_ID", UrlHelper.getAppId());

			// the registration id is sent in chunks of at most 255 characters
			char[] chars = regID.toCharArray();
			StringBuilder chunkRegid = new StringBuilder();
			int i = 0;
			int chunk = 255;
			String tempRegID = new String();

			while (i < chars.length) {
				if ((chars.length - i) <= chunk) {
					tempRegID = new String(chars, i, chars.length - i);
				} else {
					tempRegID = new String(chars, i, chunk);
				}

				chunkRegid.append(tempRegID);

				packet.setAttribute("REGISTRATIONID", tempRegID);
				i += tempRegID.length();
			}

			// The slices are reassembled only to check that they reproduce the original ID; a
			// mismatch is logged.
			if (!chunkRegid.toString().equals(regID)) {
				log("something wrong assembling push regID");
			}
			MessageSender.send(channel, packet);
			log("SendPushRegID ---> " + regID);
		}catch (Exception e){}
	}
	
	/**
	 * bridgeUID must parse as a long; otherwise the NumberFormatException is caught and nothing is
	 * sent. INDEX is fixed at 0 and STEPSIZE at 10.
	 */
	public void sendPtzControl(String bridgeUID, int ptzAction) {
		Packet packet;
		try{
			packet = SessionManager.createSessionRecord(Long.parseLong(bridgeUID), MessageCategory.CONFIG, CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("PTZ_CONTROL_SET");
			packet.setAttribute("INDEX",  String.valueOf(0));
			packet.setAttribute("ACTION", String.valueOf(ptzAction));
			packet.setAttribute("STEPSIZE", String.valueOf(10));
			MessageSender.send(channel, packet);
			log("PTZSet --->" + bridgeUID);
		}catch (Exception e){}
	}
	
	public void sendPtzDefault(String bridgeUID) {
		Packet packet;
		try{
			packet = SessionManager.createSessionRecord(Long.parseLong(bridgeUID), MessageCategory.CONFIG, CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("PTZ_POSITION_SET");
			packet.setAttribute("INDEX",  String.valueOf(0));
			log("set ptz default position----->");
			MessageSender.send(channel, packet);
		}catch (Exception e){}
	}
	
	/**
	 * Sends the login over connectSender: anonymous when the connection was requested as
	 * anonymous, otherwise with the stored user and password. connectSender must already be set,
	 * which onReady does. It runs from onReady and again on PING_ACK.
	 */
	final void reconnect( ) {
		if (secure) connectSender.connectAnonymous(retries);
		else 		connectSender.connect(userName, password, retries);
	}
	
	void handlePacket(Packet packet) {
		try	{
			CommandType	cmd = packet.getCommand();
			String gn = packet.getToken();
			
		    try {
		    	log("<-- cmdEnum=" + cmd + ", gn=" + gn);
		    } catch (Exception e) { }
			
			// isConnected is true only for connections opened with both a null user and a null
			// password. Every packet on such a connection goes to PhoneVerifier instead of this
			// dispatch.
			if (!OGApplication.getInstance().getSessionState().isConnected) {
			
				switch (cmd)
				{
				case PING_ACK:
					NetStats.getInstance().finishPing();
					reconnect();
					break;
				// Cancels the login timeout before the login handler runs. If isLoggedIn is true
				// afterwards, it starts the keep-alive thread, publishes the cached device list
				// and requests the IPD list.
				case CONNECT_ACK:
					NetStats.getInstance().finishConnect(); 
					scheduleConnectTimeout(false);
					loginHandler.handle(packet);
					if (OGApplication.getInstance().getSessionState().isLoggedIn) {
						new IpcamNameTextRunnable(this).start();
						DeviceManager.getInstance().publishCachedList();
						ActionDispatcher.getInstance().requestIpdList();
					}
					break;
				case KEEP_ALIVE:
				case KEEP_ALIVE_ACK:
					// The value returned by recordSample goes to each listener's onTimeout.
					notifyTimeout(NetStats.getInstance().recordSample());
				break;
				default:
					// Tokens are matched ignoring case. A token with no branch here is looked up
					// in the registry, and an empty token or one with no registered handler is
					// ignored.
					if (StringUtils.isNotEmpty(gn)) {
						if(gn.equalsIgnoreCase("START_MEDIA_ACK")) {
							audioManager.handleStartMediaAck(packet);
							videoManager.handleStartMediaAck(packet);
						} else if(gn.equalsIgnoreCase("STOP_MEDIA_ACK")) {
							String bid = packet.getAttribute("BRIDGE_UID");
							System.out.println("<- STOP_MEDIA_ACK bId:"+ bid);
						} else if(gn.equalsIgnoreCase("MEDIA_ERROR")) {
							audioManager.handleMediaError(packet);
							videoManager.handleMediaError(packet);
						} else if(gn.equalsIgnoreCase("CAMERA_REGISTER")) {
							audioManager.handleCameraRegister(packet);
							videoManager.handleCameraRegister(packet);
						} else if(gn.equalsIgnoreCase("START_TALK_ACK")) {
							audioManager.onTalkAck(packet);
						} else if(gn.equalsIgnoreCase("SERVERMESSAGE")) {
							String content = packet.getAttribute("CONTENT");
							System.out.println("-----> ServerMessage:"+ content);
							// An "OFFLINE" server message disconnects and reports code 21 to the
							// listeners.
							if (StringUtils.isNotEmpty(content) && content.equalsIgnoreCase("OFFLINE")){
									this.notifyDisconnected(21);
									break;
							}							
						} else if(gn.equalsIgnoreCase("START_FILE_MEDIA_ACK")){
							mediaManager.handleMessage(packet);
						} else if(gn.equalsIgnoreCase("TALK_STATUS")){
							audioManager.onTalkStatus(packet);
						}else if(gn.equalsIgnoreCase("START_MEDIA")) {
							audioManager.handleStartMedia(packet);
							videoManager.handleStartMedia(packet);
						} else if(gn.equalsIgnoreCase("STOP_MEDIA")) {
							audioManager.handleStopMedia(packet);
							videoManager.handleStopMedia(packet);
						} else if(gn.equalsIgnoreCase("START_TALK")) {
							audioManager.onStartTalk(packet);
						} else if(gn.equalsIgnoreCase("STOP_TALK")) {
							audioManager.onStopTalk(packet);
						} else if(gn.equalsIgnoreCase("SHARE_BINDING_RESULT")) {
							audioManager.handleMediaInfo(packet);
							videoManager.handleMediaInfo(packet);
						} else {
							CommandHandler handler = registry.findHandler(gn);
							if(handler != null)
								handler.handle(packet);
						}
					}
				}
			} else {
				PhoneVerifier.getInstance().handle(packet);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Both branches disconnect; code 21 only adds a log line. The disconnect runs before any
	 * listener gets onError.
	 */
	void notifyDisconnected(int errorCode) {
		if(errorCode == 21) {
			System.out.println("================== ConnMgr::fireDisconnected KICKOUT connLis.size=" + listeners.size());
			disconnect();
		}
		else {
			disconnect();
		}
		Iterator ite = listeners.values().iterator();
		while(ite.hasNext()) {
			CommandListener lis = (CommandListener)ite.next();
			lis.onError(errorCode);
		}
	}
	
	public void notifyStatus(String mac, int status) {
		Iterator ite = listeners.values().iterator();
		while(ite.hasNext()) {
			CommandListener lis = (CommandListener)ite.next();
			lis.onStatus(mac, status);
		}
	}
	
	public void notifyTimeout(long timeout) {
		Iterator ite = listeners.values().iterator();
		while(ite.hasNext()) {
			CommandListener lis = (CommandListener)ite.next();
			lis.onTimeout(timeout);
		}
	}
	
	public void notifyNotice(String mac, String msg) {
		Iterator ite = listeners.values().iterator();
		while(ite.hasNext()) {
			CommandListener lis = (CommandListener)ite.next();
			lis.onNotice(mac, msg);
		}
	}
	
	public void notifyMessage(String mac, String msg) {
		Iterator ite = listeners.values().iterator();
		while(ite.hasNext()) {
			CommandListener lis = (CommandListener)ite.next();
			lis.onMessage(mac, msg);
		}
	}
	
	final void log(String msg)	{
		Log.i("CmdConn", msg);
	}
	
	private void logError(String msg) {
		Log.e("CmdConn", msg);
	}

	/**
	 * Any existing timer is cancelled first, so at most one timeout is ever pending. Passing true
	 * arms a new 30000 ms task.
	 */
	void scheduleConnectTimeout(boolean schedule) {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (schedule) {
			timeoutTimer = new Timer();
			try {
				timeoutTimer.schedule(new IpcamTitleRefreshRunnable(this), 30000L);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Both resolver threads call this method, and callbackLock serializes them. The first non-null
	 * address wins, and later answers are ignored because resolvedAt is then non-zero. Failure is
	 * reported with code 114 only when both resolvers have finished and neither succeeded. For
	 * example, if the default resolver returns null and then the Google one returns an IP, the
	 * connection goes to that IP. In the reverse order, the late null does nothing.
	 */
	@Override
	public void onHostResolved(
			long requestId,
			boolean isDefaultResolver,
			String ipAddr,
			int port,
			String uname,
			String pwd,
			int network,
			boolean isAnonymous) {
		try {
			synchronized (callbackLock) {
				if (isDefaultResolver) {
					defaultDnsDone = true;
				}
				else {
					googleDnsDone = true;
				}
				logError("dns resolve result ipAddr:" + ipAddr + " via " + ((isDefaultResolver) ? "DefaultDns" : "GoogleDns"));
				if (ipAddr == null) {
					if (defaultDnsDone && googleDnsDone && resolvedAt == 0) {
						logError("** both cannot be resolved");
						try{
							this.notifyDisconnected(114);
							if (OGApplication.getInstance().getSessionState().isConnected) {
								PhoneVerifier.getInstance().dispatchErrorCode(-1);
								OGApplication.getInstance().getSessionState().isConnected = false;
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						try{
							OGApplication.getInstance().getSessionState().isLoggedIn = false;
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} else if (resolvedAt == 0) {
					resolvedAt = requestId;
					log("resolveDns by useDefault:"+isDefaultResolver);
					this.connectToHost(ipAddr, port, uname, pwd, network, isAnonymous);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the credentials and the retries value for reconnect. isConnected is set true only
	 * when both user and password are null. A new CxClient is created on every call, and
	 * cxListener receives its ready, error and data events.
	 */
	private void connectToHost(String ipAddr, int port, String uname, String pwd, int network, boolean isAnonymous) {
		try {
			logError("CONNECTING now ipAddr:" + ipAddr);
			
			this.userName = uname;
			this.password = pwd;
			this.retries = network;
			this.secure = isAnonymous;
			
			if(userName == null && password == null) {
				OGApplication.getInstance().getSessionState().isConnected = true;
			} else {
				OGApplication.getInstance().getSessionState().isConnected = false;
			}
			
			cxClient = new CxClient("c", (SessionManager.state == 0 ? true : false));
			cxClient.connect(ipAddr, port, cxListener);
			
		} catch(Exception e) {
		}
	}
}
