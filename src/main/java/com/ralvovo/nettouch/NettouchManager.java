/*
 * Keeps the single live meeting session for the app and connects the UI notifiers to the native
 * layer held in nn. connect runs initialize and connect on a background thread. It then starts one
 * thread that registers this object as listener and runs the event loop, and another that waits
 * two seconds and calls join. A successful join sets running and starts a KeepAliveRunnable;
 * quitMeeting clears running, wakes that thread and tears the session down on its own thread. The
 * notify* callbacks pull image, command, video and audio data from nn, update the shared user
 * list, presenter and chat map, and forward the results to notifier or audioNotifier.
 */
package com.ralvovo.nettouch;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NettouchManager implements NettouchListener {
	private final static String TAG = "JavaNetTouch";

	
	/**
	 * Created lazily by getInstance; after cleanInstance the next getInstance builds a new manager
	 * with its own NettouchNative.
	 */
	private static NettouchManager s_instance = null;
	NettouchNative nn = new NettouchNative();
	NettouchNotifier notifier;
	private NettouchNotifier audioNotifier;

	/**
	 * Loop condition of KeepAliveRunnable: set true by a successful join, false at the start of
	 * quitMeeting.
	 */
	AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Monitor the keep-alive thread waits on; quitMeeting calls notifyAll on it so the 30-second
	 * wait ends at once.
	 */
	Object keepAliveObj = new Object();
	
	private NettouchManager() {
	}

	public static NettouchManager getInstance() {
		if (s_instance == null) {
			s_instance = new NettouchManager();
		}
		return s_instance;
	}

	public static void cleanInstance() {
		s_instance = null;
	}

	public static boolean hasInstance() {
		return (s_instance != null) ? true : false;
	}

	@Override
	protected void finalize() {
		try {
			nn = null;
			netImg = null;
			notifier = null;
			videoBuf = null;
			audioBuf = null;
			retInfo = null;
			super.finalize();
		} catch (Throwable e) {
		}
	}

	public void setNotifier(NettouchNotifier notifier) {
		this.notifier = notifier;
	}

	public void setAudioNotifier(NettouchNotifier audioNotifier) {
		this.audioNotifier = audioNotifier;
	}

	/**
	 * A single image object is reused for every update; getSharingImg writes the compressed bytes
	 * straight into its compData.
	 */
	private NettouchImage netImg = new NettouchImage();
	private int[] retInfo = new int[5]; // x, y, w, h, encoding type

	@Override
	public void notifyImgData() {
		int len = 0;
		// Returns the compressed length and fills retInfo; 0, which is also returned when the
		// library is not loaded, skips the update.
		len = nn.getSharingImg(netImg.compData, retInfo);
		if (len > 0) {
			netImg.x = retInfo[0];
			netImg.y = retInfo[1];
			netImg.w = retInfo[2];
			netImg.h = retInfo[3];
			netImg.encType = retInfo[4];
			netImg.compLen = len;
			// updateImage receives uncompData and uncompLen, so the data must be uncompressed
			// before notifying.
			netImg.uncompress();

			if (notifier != null)
				notifier.updateImage(netImg.encType, netImg.uncompData,
						netImg.uncompLen, netImg.x, netImg.y, netImg.w, netImg.h);
		}
	}

	/**
	 * Holds NettouchUser objects. buildUserList replaces it, buildUserAddRemove edits it in place,
	 * and getUserList hands out shallow clones.
	 */
	ArrayList userList = new ArrayList();
	/**
	 * Maps a peer key from NettouchChatMessage.getPeerUnique to an ArrayList of that peer's
	 * messages.
	 */
	Map chatListByName = new HashMap();

	@Override
	public void notifyCmdData() {
		NettouchCommand cmd = new NettouchCommand();
		// A fresh command is filled on each call, and only a result of exactly 1 is handled.
		if (nn.getNettouchCommand(cmd) == 1) {

			Log.i(TAG, "NtMgr::notifyCmdData="+ cmd.toString());
			
			switch (cmd.getCmdType()) {
			// Type 1 marks the session connected, and types 2 and 4 clear both connection flags;
			// connect and join also send type 2 themselves on failure.
			case 1:
				isConnecting = false;
				isConnected = true;
				if (notifier != null)
					notifier.updateCmd(cmd);
				break;
			case 2:
				isConnected = false;
				isConnecting = false;
				if (notifier != null)
					notifier.updateCmd(cmd);
				break;
			case 3:
				buildChatCmd(cmd);
				if (notifier != null)
					notifier.updateCmd(cmd);
				break;
			case 4:
				isConnected = false;
				isConnecting = false;
				if (notifier != null)
					notifier.updateCmd(cmd);
				break;
			case 5:
				// my_uid is stored before buildUserList because that method compares each user
				// with my_uname and my_uid to mark the local entry.
				my_uid = cmd.getRet();
				Log.i(TAG, "USER_LIST my_uid="+my_uid);
				buildUserList(cmd);
				if (notifier != null)
					notifier.updateCmd(cmd);
				break;
			case 6:
				if (notifier != null)
					notifier.updateCmd(cmd);
				break;
			case 7:
				if (notifier != null)
					notifier.updateCmd(cmd);

				break;
			case 8:
				if (notifier != null)
					notifier.updateCmd(cmd);

				break;
			case 9:
				// Types 9 and 10 share one helper: true appends the command's user, false removes
				// the first match.
				buildUserAddRemove(cmd, true);
				if (notifier != null)
					notifier.updateCmd(cmd);

				break;
			case 10:
				buildUserAddRemove(cmd, false);
				if (notifier != null)
					notifier.updateCmd(cmd);

				break;
			case 11:
				buildStatusChanged(cmd);
				if (notifier != null)
					notifier.updateCmd(cmd);
				break;
			case 12:
				if (notifier != null)
					notifier.updateCmd(cmd);

				break;
			// Unknown types are dropped without reaching the notifier.
			default:
				break;
			}
		}
	}

	/**
	 * 640 * 480 = 307200 bytes, reused for each frame; only the first len bytes written by
	 * getVideoBuffer are passed on.
	 */
	private byte[] videoBuf = new byte[640 * 480];

	@Override
	public void notifyVideoData() {
		int len = 0;
		len = nn.getVideoBuffer(videoBuf);
		if (len > 0) {
			if (notifier != null)
				notifier.updateVideo(videoBuf, len);
		}

	}

	private byte[] audioBuf = new byte[2048];

	@Override
	public void notifyAudioData(int sampleRate) {

		// nn is still read below without a notifier; data read then goes to no listener.
		if (audioNotifier == null)
			Log.d(TAG, "NtMgr::notifyAudioData() -- no notifier");

		int len = 0;
		len = nn.getAudioBuffer(audioBuf);
		if (len > 0) {
			if (audioNotifier != null)
				audioNotifier.updateAudio(audioBuf, len, sampleRate);
		}
	}

	/**
	 * isAudioOn and isAudioSendOn follow the last successful start or stop from
	 * listenPresenterAudio and sendAudioOutcmd; quitMeeting reads them to decide what to stop.
	 */
	boolean isAudioOn = false;
	boolean isAudioSendOn = false;

	int my_uid;
	String my_uname;

	/**
	 * The user whose isPresenter is true; it is the target of the image, webcam and audio
	 * requests.
	 */
	NettouchUser presenter = null;

	/**
	 * Set only after the native connect succeeds and cleared by quitMeeting; a null value makes
	 * most meeting calls return early.
	 */
	String currentMid;

	boolean isConnecting = false;
	boolean isConnected = false;
	
	/**
	 * Returns true at once; failures of initialize or connect reach the notifier as a type-2
	 * command, so the boolean never reports success.
	 */
	public boolean connect(final String host, final int port,
			final String uname, final String pwd, final String mid) {

		isConnecting = true;
		isConnected = false;
		
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// the password is masked so it never reaches the log
				Log.i(TAG, "NtMgr::connect() " + host + "," + port + "," + uname
						+ "," + "****" + "," + mid);
				// initialize returns 1 on success and 0 when the library is missing or init
				// throws, so either case takes this failure path.
				int ret = nn.initialize();
				if (ret != 1) {
					isConnecting = false;
					isConnected = false;
					if(notifier!=null)
					{
						NettouchCommand cmd = new NettouchCommand();
						cmd.setCmdType(2);
						notifier.updateCmd(cmd);
					}
					return;
				}
				ret = nn.connect(host, port, uname, pwd);
				if (ret != 1) {
					isConnecting = false;
					isConnected = false;
					if(notifier!=null)
					{
						NettouchCommand cmd = new NettouchCommand();
						cmd.setCmdType(2);
						notifier.updateCmd(cmd);
					}
					return;	
				}
									
				currentMid = mid;
				
				my_uname = uname;
				
				// Runs the listener registration and the event loop on their own thread, away from
				// the connect thread.
				Thread t2 = new Thread(new Runnable() {
					public void run() {
						nn.setListener(NettouchManager.this);
						nn.startEvent();
					}
				});
				t2.start();

				// join the meeting after a short delay
				Thread t3 = new Thread(new Runnable() {
					public void run() {
						try {
							// Waits 2000 ms before joining; any exception from the sleep or from
							// join is dropped here.
							Thread.currentThread().sleep(2000);
							join();
						} catch (Exception e) {
						}
					}
				});
				t3.start();

			}
		});
		t.start();

		return true;
	}

	// called by connect
	final void join() {
		try {
			isAudioOn = false;
			isAudioSendOn = false;

			// currentMid must parse as a long; a NumberFormatException lands in the catch, which
			// resets the flags and reports type 2.
			int ret = nn.join(Long.parseLong(currentMid));

			// Success is ret >= 0; NettouchNative.join returns -1 when the library is missing or
			// the native call throws.
			if(ret >= 0)
			{
				running.set(true);
				
				// Each successful join starts its own keep-alive thread.
				Thread t3 = new Thread(new KeepAliveRunnable(this));
				t3.start();
			}
			else
			{
				Log.i(TAG, "NtMgr::join FAILED");
				// uninitialize also clears NettouchNative's static init flag, so the next connect
				// runs native init again.
				nn.uninitialize();

				if(notifier!=null)
				{
					NettouchCommand cmd = new NettouchCommand();
					cmd.setCmdType(2);
					notifier.updateCmd(cmd);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "NtMgr::join error", e);
			isConnecting = false;
			isConnected = false;
			if(notifier!=null)
			{
				NettouchCommand cmd = new NettouchCommand();
				cmd.setCmdType(2);
				notifier.updateCmd(cmd);
			}
		}
	}
	

	/**
	 * Flags are cleared at once on the caller's thread; native shutdown and the state reset run on
	 * a background thread.
	 */
	public void quitMeeting() {
		Log.i(TAG, "NtMgr::quitMeeting()-1");
		isConnected = false;
		isConnecting = false;
		// Cleared before the notifyAll below so the woken keep-alive loop sees false and exits.
		running.set(false);
		
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				// wake the keep-alive thread so it can stop
				synchronized (keepAliveObj) {
					keepAliveObj.notifyAll();
				}

				try {
					Log.i(TAG, "NtMgr::quitMeeting()-1a");
					// Outgoing and incoming audio are stopped before the meeting is closed; both
					// calls return -100 without native work if currentMid or presenter is already
					// null.
					if (isAudioSendOn)
						sendAudioOutcmd(false);
					if (isAudioOn)
						listenPresenterAudio(false);
					Log.i(TAG, "NtMgr::quitMeeting()-2");
					// A null currentMid makes parseLong throw; the catch below takes it and the
					// reset still runs.
					nn.stopMeeting(Long.parseLong(currentMid));
					Log.i(TAG, "NtMgr::quitMeeting()-3");
					// Waits one second between closing the meeting and uninitializing the native
					// layer.
					Thread.currentThread().sleep(1000);
					nn.uninitialize();
					Log.i(TAG, "NtMgr::quitMeeting()-4");
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// Runs whether or not the shutdown above threw, so state always ends reset.
				currentMid = null;
				userList.clear();
				chatListByName.clear();
				isAudioOn = false;
				isAudioSendOn = false;
				presenter = null;
				my_uname = null;
				my_uid = 0;

			}

		});
		t.start();		
	}

	public int generateBitmap(int mode, byte[] pixels, int colorDepth,
			int sourceWidth, int destWidth, int destHeight, int scaleMode,
			Bitmap bitmap) {
		return nn.generateBitmap(mode, pixels, colorDepth, sourceWidth,
				destWidth, destHeight, scaleMode, bitmap);
	}

	public void sendChatTo(String msg, String to, byte chatType) {
		// Without a meeting the message is dropped; a null to sends a group chat rather than a
		// private one.
		if (currentMid != null)
			nn.sendChatTo(msg, Long.parseLong(currentMid), to, chatType);
	}

	private void buildUserList(NettouchCommand cmd) {
		// The old list is emptied before the command's list replaces it; a null list from the
		// command becomes an empty one.
		userList.clear();
		userList = cmd.getUserList();
		if (userList == null) {
			userList = new ArrayList();
		}
		for (Iterator iterator = userList.iterator(); iterator.hasNext();) {
			NettouchUser user = (NettouchUser) iterator.next();
			Log.i(TAG, "userList="+user.toSting());
			// presenter is only overwritten when a presenter is found, so with none in the new
			// list it keeps its earlier value.
			if (user.isPresenter())
				presenter = user;
			if (user.equals(my_uname, my_uid))
				user.setIsMe();
		}
	}

	private void buildStatusChanged(NettouchCommand cmd) {
		NettouchUser _user = cmd.getUser();
		if (_user == null)
			return;
		if (userList == null)
			return;

		// Only the first matching user is changed, and presenter is refreshed from it afterwards.
		for (Iterator iterator = userList.iterator(); iterator.hasNext();) {
			NettouchUser user = (NettouchUser) iterator.next();
			if (user.equals(_user)) {
				int value = 0;
				boolean set = false;
				// Only types 1, 2, 4 and 8 change anything: 1/2 set/clear AUDIO, 4/8
				// set/clear VIDEO; other types return without change.
				switch (_user.getType()) {
				case 1:
					value = NettouchUser.AUDIO;
					set = true;
					break;
				case 2:
					value = NettouchUser.AUDIO;
					set = false;
					break;
				case 4:
					value = NettouchUser.VIDEO;
					set = true;
					break;
				case 8:
					value = NettouchUser.VIDEO;
					set = false;
					break;
				default:
					return;
				}

				user.changeType(value, set);
				
				if (user.isPresenter()) {
					presenter = user;
				}
				
				break;
			}
		}
	}

	private void buildUserAddRemove(NettouchCommand cmd, boolean add) {
		NettouchUser _user = cmd.getUser();
		if (_user == null)
			return;
		if (userList == null)
			userList = new ArrayList();
		if (add == false) {
			for (Iterator iterator = userList.iterator(); iterator.hasNext();) {
				NettouchUser user = (NettouchUser) iterator.next();
				if (user.equals(_user)) {
					if (user.isPresenter())
						presenter = null;
					// Removing inside the iterator loop is followed at once by break, so the loop
					// never calls next on the changed list.
					userList.remove(user);

					break;
				}
			}
		} else {
			// Appends a copy built from the command's user, then rescans the whole list to reset
			// presenter and the local-user mark.
			userList.add(new NettouchUser(_user.getUname(), _user.getUid(),
					_user.getType()));
			for (Iterator iterator = userList.iterator(); iterator.hasNext();) {
				NettouchUser user = (NettouchUser) iterator.next();
				if (user.isPresenter())
					presenter = user;
				if (user.equals(my_uname, my_uid))
					user.setIsMe();
			}

		}
	}

	private void buildChatCmd(NettouchCommand cmd) {
		// Html.fromHtml turns markup into plain text, then newlines are removed: "a<br>b" becomes
		// "a\nb" and then "ab".
		String msg = Html.fromHtml(cmd.getChatMsg()).toString();
		// replace new line
		msg = msg.replace("\n", "");
		cmd.setChatMsg(msg);

		String fromName = cmd.getChatFrom();
		int fromUid = cmd.getChatUid();
		boolean isPrivate = (cmd.getChatIsPrivate() == 1) ? true : false;

		// True only when a presenter is known and matches both the sender's name and uid.
		boolean isPresenter = presenter != null && presenter.equals(fromName, fromUid);
		cmd.setChatIsPresenter(isPresenter);

		NettouchChatMessage chat = new NettouchChatMessage(msg, fromName,
				fromUid, isPrivate, false, isPresenter);
		String peerUnique = chat.getPeerUnique();

		// Messages are grouped per peer key; the first message for a key creates its list.
		if (chatListByName.containsKey(peerUnique)) {
			((ArrayList) chatListByName.get(peerUnique)).add(chat);
		} else {
			ArrayList chatList = new ArrayList();
			chatList.add(chat);
			chatListByName.put(peerUnique, chatList);
		}
	}

	public void addMyChat(String msg, boolean isPrivate, String target,
			int targetUid) {
		NettouchChatMessage chat = null;
		// A private message is filed under the target's key; a public one uses the two-argument
		// constructor and goes under whatever key that message reports.
		if (isPrivate) {
			chat = new NettouchChatMessage(msg, target, targetUid, isPrivate,
					true, false);
		} else {
			chat = new NettouchChatMessage(msg, true);
		}
		String peerUnique = chat.getPeerUnique();
		if (chatListByName.containsKey(peerUnique)) {
			((ArrayList) chatListByName.get(peerUnique)).add(chat);
		} else {
			ArrayList chatList = new ArrayList();
			chatList.add(chat);
			chatListByName.put(peerUnique, chatList);
		}

	}

	/**
	 * Returns a shallow copy, so callers can't change the stored list; an unknown key gets an
	 * empty list stored under it, which later messages for that key are added to.
	 */
	public ArrayList getChatList(String to) {
		ArrayList chatList = null;
		if (chatListByName.containsKey(to))
			chatList = (ArrayList) ((ArrayList)chatListByName.get(to)).clone();
		else
		{
			chatList = new ArrayList();
			chatListByName.put(to, chatList);
			chatList = (ArrayList) chatList.clone();
		}

		return chatList;
	}

	public ArrayList getUserList() {
		return (ArrayList)userList.clone();
	}

	/**
	 * Returns -1 without a meeting or presenter, otherwise the native result, which is 0 when the
	 * library is missing.
	 */
	public int requestFullImageUpdate() {
		if (currentMid == null)
			return -1;
		if (presenter == null)
			return -1;

		int ret = nn.requestFullImageUpdate(Long.parseLong(currentMid),
				presenter.getUname(), presenter.getUid());

		return ret;
	}

	/**
	 * -100 means no meeting or no presenter; -101 means the presenter has no video.
	 */
	public int viewPresenterWebcam(boolean view) {
		if (currentMid == null)
			return -100;
		if (presenter == null)
			return -100;
		if (presenter.isVideo() == false)
			return -101;
		int ret = nn.viewWebcam(view, Long.parseLong(currentMid),
				presenter.getUname(), presenter.getUid());
		return ret;
	}

	public int listenPresenterAudio(boolean listen) {
		if (currentMid == null)
			return -100;
		if (presenter == null)
			return -100;
		int ret = nn.listenAudio(listen, Long.parseLong(currentMid),
				presenter.getUname(), presenter.getUid());
		// isAudioOn becomes true only for a successful start: listen=true with ret 0 sets it, and
		// listen=true with ret -1 or any stop clears it.
		if((ret >= 0)&&(listen))
		{
			isAudioOn = true;
		}
		else
		{
			isAudioOn = false;
		}
			
		return ret;
	}

	public boolean isMeetingOn()
	{
		// True only when a meeting id is set and a type-1 command has marked the session
		// connected.
		return ((currentMid != null) && (isConnected));
	}
	public boolean isConnecting()
	{
		return isConnecting;
	}
	public boolean isAudioOn()
	{
		return isAudioOn;
	}

	/**
	 * Needs a presenter even though it sends the local user's own name and uid.
	 */
	public int sendAudioOutcmd(boolean send) {
		
		if (currentMid == null)
			return -100;
		if (presenter == null)
			return -100;
		
		Log.i(TAG, "mid="+currentMid);
		Log.i(TAG, "uname="+my_uname);
		Log.i(TAG, "uid="+my_uid);
		
		int ret = nn.sendAudioCmd(send, Long.parseLong(currentMid), my_uname, my_uid);
		if((ret >= 0)&&(send))
		{
			isAudioSendOn = true;
		}
		else
		{
			isAudioSendOn = false;
		}
		return ret;
	}

	/**
	 * Returns 0 without sending while outgoing audio is off; once it is on, data and len go to the
	 * native side unchanged.
	 */
	public int sendAudioData(byte[] data, int len) {
		if (currentMid == null)
			return -100;
		if (presenter == null)
			return -100;
		
		if(!isAudioSendOn)
			return 0;
		
		int ret = nn.sendAudioBuf(data, len);

		return ret;
	}

	public boolean isSendingAudio()
	{
		return isAudioSendOn;
	}

}
