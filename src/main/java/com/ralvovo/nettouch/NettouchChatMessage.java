/*
 * Holds one chat line with its peer name, peer id and flags for private, own and presenter
 * messages, and renders it as text; instances are serializable and cloneable.
 */
package com.ralvovo.nettouch;

import java.io.Serializable;

public class NettouchChatMessage implements Serializable, Cloneable {
	
    private static final long serialVersionUID = 1L;
    
    private String msg;
	private String peerUname;
	private int peerUid;
	private boolean isPrivate;
	private boolean isMine;
	private boolean isPresenter;
	
	public static final String ALL = "all";

	public NettouchChatMessage (String msg, String peerUname, int peerUid, boolean isPrivate, boolean isMine, boolean isPresenter) {
		this.msg = msg;
		this.peerUname = peerUname;
		this.peerUid = peerUid;
		this.isPrivate = isPrivate;
		this.isMine = isMine;
		this.isPresenter = isPresenter;
	}
	
	/**
	 * For messages with no peer, the name is null, the uid is -1, and the message is public and
	 * not from a presenter.
	 */
	public NettouchChatMessage (String msg, boolean isMine) {
		this.msg = msg;
		this.peerUname = null;
		this.peerUid = -1;
		this.isPrivate = false;
		this.isMine = isMine;
		this.isPresenter = false;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPeerUname() {
		return peerUname;
	}

	public int getPeerUid() {
		return peerUid;
	}
	
	/**
	 * Keys private messages by peer: name "bob" with uid 7 gives "bob(7)". Every public message
	 * maps to ALL.
	 */
	public String getPeerUnique(){
		return isPrivate ? peerUname+"("+peerUid+")" : ALL;
	}
	
	public boolean isPrivate() {
		return isPrivate;
	}

	public boolean isMine() {
		return isMine;
	}

	public boolean isPresenter() {
		return isPresenter;
	}
	
	/**
	 * Own messages are prefixed "me:", others with the peer name, which is "null" when built by
	 * the two-argument constructor.
	 */
	public String toString(){
		return isMine ? "me:"+msg : peerUname+":"+msg;
	}
	
	/**
	 * Shallow copy through Object.clone, so both copies share the same String references.
	 */
	public Object clone() {
		NettouchChatMessage o = null;
		try {
			o = (NettouchChatMessage)super.clone();
		} catch(Exception e) {
		}
		return o;
	}
}
