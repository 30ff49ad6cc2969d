/*
 * Packet with command 0x00 and sub-command 0x03 that writes a DeviceConfig's fields as tagged
 * values.
 */
package com.ralvovo.model;

public class CameraConfigWriter extends Packet {
	public CameraConfigWriter() {
		command = 0x00;
		subCommand = 0x03;
	}

	// the first argument of each call is the field tag in the packet
	public void writeConfig(DeviceConfig config) {
		addBytes((byte) 2, new byte[] {0x01});
		addString((byte) 3, config.routerHost);
		// The secure flag becomes value 0x02 under tag 4, and 0x01 otherwise.
		if (config.secure) {
			addBytes((byte) 4, new byte[] {0x02});
		} else {
			addBytes((byte) 4, new byte[] {0x01});
		}
		addString((byte) 5, config.routerName);
		addBytes((byte) 7, new byte[] {0x01});
		// These casts keep only the low bits: uid and sessionId are written as 32-bit ints and the
		// ports as 16-bit shorts.
		addInt((byte) -32, (int)config.uid);
		addString((byte) -31, config.firmwareVersion);
		addString((byte) -30, config.server);
		addShort((byte) -25, (short)config.primaryPort);
		addShort((byte) -24, (short)config.secondaryPort);
		addInt((byte) -23, (int)config.sessionId);
	}
}
