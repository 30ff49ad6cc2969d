/*
 * Serializable participant record holding a name, a numeric id and a bitmask of role and state
 * flags that can be edited in place. Each flag is a single bit except IMAGE_YELLOW, which equals
 * IMAGE_ACK plus IMAGE_NAK, so is(IMAGE_YELLOW) holds only when both bits are set. Both equals
 * overloads compare name and id only, ignoring the flags.
 */
package com.ralvovo.nettouch;

import java.io.Serializable;

public class NettouchUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int MASTER = 0x01;
	public static final int ATTENDEE = 0x02;
	public static final int PEER_MASTER = 0x04;
	public static final int HOST_MASTER = 0x08;
	public static final int PRESENTER = 0x10;
	public static final int HAND = 0x20;
	public static final int IMAGE_ACK = 0x40;
	public static final int IMAGE_NAK = 0x80;
	public static final int IMAGE_YELLOW = 0xC0;
	public static final int PILOT = 0x100;
	public static final int COPILOT = 0x200;
	public static final int SHADOW = 0x400;
	public static final int SELF = 0x800;
	public static final int VIDEO = 0x2000;
	public static final int AUDIO = 0x4000;

	private String uname = null;
	private int uid = 0;
	private int type = 0;
	private boolean isMe = false;

	public NettouchUser() {
	}

	public NettouchUser(String uname, int uid, int type) {
		this.uname = uname;
		this.uid = uid;
		this.type = type;
	}

	public String getUname() {
		return uname;
	}

	public int getUid() {
		return uid;
	}

	public String getDispName() {
		// A null uname is printed as the text null, for example "null(7)".
		return (uname + "(" + uid + ")");
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIsMe() {
		isMe = true;
	}

	public boolean isMe() {
		return this.isMe;
	}

	public boolean isPresenter() {
		return is(PRESENTER);
	}

	public boolean isVideo() {
		return is(VIDEO);
	}
	
	public boolean isAudio() {
		return is(AUDIO);
	}

	public void changeType(int t, boolean add) {
		if (add) {
			addType(t);
		} else {
			removeType(t);
		}
	}

	public void addType(int t) {
		type |= t;
	}

	public void removeType(int t) {
		type &= ~t;
	}

	public boolean is(int t) {
		// Every bit of t must be present, so is(HAND | PRESENTER) needs both, and is(0) is always
		// true.
		return (type & t) == t;
	}

	/**
	 * A null argument or a null uname on this object throws NullPointerException inside the try,
	 * which is swallowed, so the result is false.
	 */
	public boolean equals(NettouchUser u) {
		try {
			if (this.uname.equals(u.uname) && this.uid == u.uid)
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean equals(String uname, int uid) {
		try {
			if (this.uname.equals(uname) && this.uid == uid)
				return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	public String toSting() {
		return uname + "(" + uid + ") ;; " + type;
	}
}
