/*
 * Builds a byte frame: four header bytes, then each field as kind, length byte and payload, then
 * three trailer bytes and a checksum. Subclasses set command and subCommand; the add methods
 * append fields and grow length, so toBytes can size its buffer exactly.
 */
package com.ralvovo.model;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public abstract class Packet {
	protected byte flags = 0;
	protected byte command;
	protected byte subCommand;
	protected ArrayList fields = new ArrayList();
	/**
	 * Starts at 8: the 4-byte header, 3 trailer bytes and the checksum.
	 */
	private int length = 8;

	private byte computeChecksum(byte[] data) {
		byte sum = 0;
		if (data != null && data.length != 0)
			for (int i = 0; i < data.length - 1; ++i) {
				// Byte addition wraps; every byte except the last slot is summed.
				sum += data[i];
			}
		return sum;
	}

	public void addField(RawFrame field) {
		fields.add(field);
		// Counts the kind and length bytes plus the payload size, read unsigned.
		length += (2 + (field.flags & 0xFF));
	}

	public void addBytes(byte kind, byte[] payload) {
		// The length is cast to a byte, so only its low 8 bits are kept.
		addField(new RawFrame(this, kind, (byte) payload.length, payload));
	}

	public void addString(byte kind, String value) {
		if (!TextUtils.isEmpty(value)) {
			byte[] a = value.getBytes();
			byte[] b = new byte[a.length + 1];
			System.arraycopy(a, 0, b, 0, a.length);
			// Adds a zero terminator: "ab" gives 3 payload bytes and grows length by 5. Null or
			// empty strings add no field.
			b[a.length] = 0;
			addBytes(kind, b);
		}
	}

	public void addInt(byte kind, int value) {
		// Big-endian, ByteBuffer's default order.
		addBytes(kind, ByteBuffer.allocate(4).putInt(value).array());
	}

	public void addShort(byte kind, short value) {
		addBytes(kind, ByteBuffer.allocate(2).putShort(value).array());
	}

	public byte[] toBytes() {
		byte[] buffer = new byte[length];

		ByteBuffer output = ByteBuffer.wrap(buffer);
		output.put((byte) -17);
		output.put(this.command);
		output.put(this.subCommand);
		output.put(flags);

		for (Object field : fields) {
			output.put(((RawFrame) field).kind);
			output.put(((RawFrame) field).flags);
			output.put(((RawFrame) field).payload);
		}

		// Three 0xFF trailer bytes, then the checksum byte
		output.put((byte) -1);
		output.put((byte) -1);
		output.put((byte) -1);
		// The last slot is still 0 here; e.g. header bytes -17, 1, 2, 0 with no fields plus the
		// three -1 trailer bytes sum to -17.
		output.put(this.computeChecksum(output.array()));

		return output.array();
	}
}
