/*
 * Maps command names to integer codes and keeps a static table that turns a received code back
 * into its constant. Codes are not unique: some constants share a value.
 */
package com.ralvovo.protocol.command;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CommandType {
	RESERVED(0x0),

	PING(0x1),

	PING_ACK(0x2),

	KEY_EXCHANGE(0x3),

	KEY_EXCHANGE_ACK(0x4),

	CONNECT(0x5),

	CONNECT_ACK(0x6),

	DISCONNECT(0x7),

	KEEP_ALIVE(0x8),

	KEEP_ALIVE_ACK(0x9),

	PUSH_TO_ALL_IMMED(0x30),

	PUSH_TO_ALL_IMMED_ACK(0x31),

	PUSH_TO_ALL_IMMED_AND_QUEUE(0x32),

	PUSH_TO_ALL_IMMED_AND_QUEUE_ACK(0x33),

	PUSH_TO_ONE_IMMED(0x34),

	PUSH_TO_ONE_IMMED_ACK(0x35),

	PUSH_TO_QUEUE(0x36),

	PUSH_TO_QUEUE_ACK(0x38),

	GET_FROM_QUEUE(0x39),

	GET_FROM_QUEUE_ACK(0x3a),

	GET_PROFILE_DATA(0x3b),

	GET_PROFILE_DATA_ACK(0x3c),

	GET_SUBSCRIBERS(0x3d),

	GET_SUBSCRIBERS_ACK(0x3e),

	GET_PUBLISHERS(0x3f),

	GET_PUBLISHERS_ACK(0x40),

	PUSH_TO_ONE(0x34),

	PUSH_TO_ONE_ACK(0x35),

	SUBSCRIBE(0x41),

	SUBSCRIBE_ACK(0x42),

	GET_TRIGGER(0x43),

	GET_TRIGGER_ACK(0x44),

	SET_TRIGGER(0x45),

	SET_TRIGGER_ACK(0x46),

	GET_NOTIFICATION(0x47),

	GET_NOTIFICATION_ACK(0x48),

	SET_NOTIFICATION(0x49),

	SET_NOTIFICATION_ACK(0x50),

	PHONE_VERIFICATION(0x4d),

	ACTIVATION(0x4c),

	ICM_RELAY(0x50),

	SPEED_TEST(0x70),

	SPEED_TEST_ACK(0x71);

	private final int code;

	private CommandType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Filled once at class load from every constant. EnumSet.allOf iterates in declaration order,
	 * so when two constants share a code the later one overwrites the earlier. For example, 0x34
	 * maps to PUSH_TO_ONE, not PUSH_TO_ONE_IMMED, and 0x50 maps to ICM_RELAY.
	 */
	private static final Map<Integer, CommandType> codeMap = new HashMap();

	static {
		for (CommandType commandType : EnumSet.allOf(CommandType.class))
			codeMap.put(Integer.valueOf(commandType.getCode()), commandType);
	}

	/**
	 * Returns null for a code that no constant carries, such as 0x37.
	 */
	public static CommandType fromCode(int code) {
		return (CommandType) codeMap.get(Integer.valueOf(code));
	}
}
