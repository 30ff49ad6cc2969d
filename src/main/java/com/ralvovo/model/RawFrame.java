/*
 * Mutable frame holding a kind byte, a flags byte and a payload, tied to the Packet it belongs to.
 */
package com.ralvovo.model;

public class RawFrame {
	final Packet owner;
	public byte kind;
	public byte flags;
	public byte[] payload;

	public RawFrame(Packet owner, byte kind, byte flags, byte[] payload) {
		this.owner = owner;
		this.kind = kind;
		this.flags = flags;
		this.payload = payload;
	}
}
