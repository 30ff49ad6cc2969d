/*
 * Holds a named group of string key/value pairs and converts it to and from a length-prefixed byte
 * layout. toBytes writes the group name and a 2-byte length ahead of the bytes from
 * serializePairs. parse reads that layout back, upper-casing keys and appending them to any pairs
 * already held. In a VIEW_SNAPSHOT_ACK group, a DATA_LEN pair is not stored; parse keeps the raw
 * bytes it announces as data.
 */
package com.ralvovo.protocol.field;

import com.ralvovo.crypto.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeyValueCollection implements Serializable {
	private String groupName = null;

	private List<KeyValueItem> pairs = new ArrayList();
	private byte[] data;

	public void add(String key, String value) {
		this.pairs.add(new KeyValueItem(key, value));
	}

	public byte[] getData() {
		return this.data;
	}

	/**
	 * Matches keys regardless of case and returns the first hit. It returns an empty string when
	 * nothing matches, so a missing key looks the same as an empty value.
	 */
	public String getValue(String key) {
		String v = "";
		for (KeyValueItem kv : this.pairs) {
			if (kv.getKey().equalsIgnoreCase(key)) {
				v = kv.getValue();
				return v;
			}
		}
		return v;
	}

	/**
	 * additionLength is added to the announced length so that bytes a caller appends after the
	 * pairs are counted, because parse requires that length to cover all remaining bytes. A null
	 * group name throws before anything is written, and the result is then an empty array.
	 */
	public byte[] toBytes(int additionLength) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(this.groupName.length());
			baos.write(this.groupName.getBytes());
			byte[] pairsData = serializePairs();
			baos.write(ByteUtil.shortToBytes(pairsData.length + additionLength));
			baos.write(pairsData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	public byte[] serializePairs() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			for (KeyValueItem item : this.pairs) {
				// write(int) keeps only the low eight bits, so each key and value must be at most
				// 255 bytes to survive a round trip.
				baos.write(item.getKey().getBytes().length);
				baos.write(item.getKey().getBytes());
				baos.write(item.getValue().getBytes().length);
				baos.write(item.getValue().getBytes());
			}
		} catch (Exception localException) {
		}
		return baos.toByteArray();
	}

	public byte[] subArray(byte[] fromArray, int start, int length) {
		byte[] retArray = null;
		try {
			if (fromArray != null) {
				// Comparing length with fromArray.length - start avoids overflow in start +
				// length. For example, with 5 bytes, start 3 and length 3, the check 3 > 2 returns
				// null.
				if (start < 0 || length < 0 || start > fromArray.length
						|| length > fromArray.length - start) {
					return null;
				}
				retArray = new byte[length];
				for (int i = 0; i < retArray.length; i++) {
					retArray[i] = fromArray[(i + start)];
				}
			}
		} catch (Exception e) {
			retArray = null;
		}
		return retArray;
	}

	/*
	 * Layout: group name length (1 byte), group name, pairs length (2 bytes),
	 * then key/value pairs each prefixed with a 1-byte length.
	 */
	public boolean parse(byte[] data) {
		try {
			int offset = 0;
			// Read as a signed byte, so a prefix of 128 or more is negative and is rejected just
			// like zero.
			int groupNameLen = data[offset];
			if (groupNameLen <= 0) {
				return false;
			}
			byte[] groupNameData = subArray(data, offset + 1, groupNameLen);
			this.groupName = new String(groupNameData);
			offset += 1 + groupNameLen;

			int pairsLen = ByteUtil.readUnsignedShort(data, offset);
			if (pairsLen == 0) {
				return true;
			}
			offset += 2;
			// The remaining bytes must equal the announced length exactly. For group ABC the
			// length sits at offset 4, the pairs start at 6, and a 10-byte array needs a length of
			// 4.
			if (data.length - offset == pairsLen) {
				while (offset < data.length) {
					String key = "";
					int keyLen = ByteUtil.readUnsignedByte(data, offset);
					offset++;
					try {
						byte[] keyBytes = subArray(data, offset, keyLen);
						key = new String(keyBytes).toUpperCase();
					} catch (Exception e) {
						e.printStackTrace();
					}
					offset += keyLen;
					String value = "";

					int valueLen = ByteUtil.readUnsignedByte(data, offset);
					offset++;
					if (valueLen != 0) {
						try {
							byte[] valueBytes = subArray(data, offset, valueLen);
							value = new String(valueBytes);
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("key=" + key);
						}
						offset += valueLen;
					}

					if (!shouldSkipPair(this.groupName, key, value)) {
						this.pairs.add(new KeyValueItem(key, value));
						continue;
					}

					// the snapshot's raw bytes follow the DATA_LEN pair directly
					if (key.equals("DATA_LEN")) {
						// A non-numeric value throws here, and the outer catch returns false.
						// After the payload, the loop goes on with any further pairs.
						int dataLen = Integer.parseInt(value);
						byte[] payloadData = subArray(data, offset, dataLen);
						if (payloadData != null) {
							this.data = payloadData;
							offset += payloadData.length;
						} else {
							offset += dataLen;
							return false;
						}
					}
				}

				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	// DATA_LEN of a snapshot reply announces a binary payload instead of a pair
	private boolean shouldSkipPair(String group, String key, String value) {
		return group.equalsIgnoreCase("VIEW_SNAPSHOT_ACK") && key.equals("DATA_LEN");
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<KeyValueItem> getPairs() {
		return this.pairs;
	}

	public String toString() {
		return "KeyValueCollection [groupName=" + this.groupName + ", pairs=" + this.pairs;
	}
}
