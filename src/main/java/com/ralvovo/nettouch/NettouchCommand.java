/*
 * Carries one decoded event: a type code from the constants below plus whichever payload fits it,
 * either chat details or a user list with a single current user. The add, remove and change
 * methods each build a fresh NettouchUser into the current-user slot, and only addUserToList also
 * appends it to the list. toString prints extra payload only for USER_LIST and CHAT.
 */
package com.ralvovo.nettouch;

import java.util.ArrayList;

public class NettouchCommand {

		
	public static final int UNKNOWN = 0;
	public static final int CONNECTED = 1;
	public static final int DISCONNECTED = 2;

	public static final int CHAT = 3;
	public static final int MEETING_CLOSED = 4;
	public static final int USER_LIST = 5;
	
	public static final int ERROR = 6;
	
	public static final int AUDIO_CLOSE  = 7;
	public static final int VIDEO_CLOSE  = 8;
	
	public static final int USER_ADD = 9;
	public static final int USER_DEL = 10;
	public static final int STATUS_CHANGED = 11;
	public static final int KICKED_OUT = 12;
  
	private int cmdType = UNKNOWN;
	private int ret = 0;
  
	private String chatFrom;
	private int chatUid;
	private String chatMsg;
	private int chatIsPrivate;
	private boolean chatIsPresenter;
	
	private ArrayList userList;
	private int userListCount;
	private NettouchUser user;	

	public NettouchCommand() {

	}

	public int getCmdType() {
		return cmdType;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}

	public int getRet() {
		return this.ret;
	}

	public String getChatFrom() {
		return this.chatFrom;
	}
	
	public int getChatUid() {
		return this.chatUid;
	}

	public String getChatMsg() {
		return this.chatMsg;
	}
	
	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	public int getChatIsPrivate() {
		return this.chatIsPrivate;
	}
	
	public boolean getChatIsPresenter() {
		return this.chatIsPresenter;
	}
	
	public void setChatIsPresenter(boolean isPresenter){
		this.chatIsPresenter = isPresenter;
	}

	public int getUserListCount() {
		return this.userListCount;
	}

	
	/**
	 * Returns a shallow copy, so callers adding or removing entries do not alter this list, though
	 * the NettouchUser objects are shared. The result is null until the first addUserToList.
	 */
	public ArrayList getUserList() {
		return this.userList != null ? (ArrayList)this.userList.clone() : null;
	}
	
	/**
	 * Gives null when no list exists or pos is at or past its end.
	 */
	public NettouchUser getUser(int pos) {
		return (this.userList != null && this.userList.size() > pos) ? (NettouchUser)this.userList.get(pos) : null;
	}
	
	public NettouchUser getUser() {
		return this.user;
	}

	/**
	 * Creates the list on first use and also makes the new user the current one, so getUser()
	 * returns the last user added.
	 */
	public void addUserToList(String uname, int uid, int authority) {
		this.user = new NettouchUser(uname, uid, authority);
		if (this.userList == null) {
			this.userList = new ArrayList();
		}
		this.userList.add(this.user);
	}

	/**
	 * addUser, removeUser and changeUser only replace the current user. None of them touches the
	 * list.
	 */
	public void addUser(String uname, int uid, int authority) {
		this.user = new NettouchUser(uname, uid, authority);
	}

	public void removeUser(String uname, int uid, int authority) {
		this.user = new NettouchUser(uname, uid, authority);
	}
	
	public void changeUser(String uname, int uid, int authority) {
		this.user = new NettouchUser(uname, uid, authority);
	}
	
	/**
	 * Empties the list but keeps it, so getUserList then returns an empty copy rather than null.
	 */
	public void cleanUserList() {
		if (this.userList != null)
			this.userList.clear();
	}
		
	/**
	 * A USER_LIST with users a(1) and b(2) gives "cmd:5a(1),b(2)," with a trailing comma. Other
	 * types except CHAT print only "cmd:" and the code.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("cmd:"+this.cmdType);
		
		switch(cmdType){
		case USER_LIST:
			if (this.userList != null) {
				for (int i = 0; i < this.userList.size(); i++)
					sb.append(((NettouchUser)this.userList.get(i)).getUname()+"("+((NettouchUser)this.userList.get(i)).getUid()+"),");
			}
			break;
		case CHAT:
			sb.append("chat:("+this.chatFrom+")=["+this.chatMsg+"] ["+this.chatIsPrivate+"]");
			break;
		}
		
		return sb.toString();
	}
}
