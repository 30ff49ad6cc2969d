/*
 * Timer task that, when run, hands its stored packet to the given DeviceManager's publishMessage.
 */
package com.ralvovo.command;

import com.ralvovo.protocol.frame.Packet;

import java.util.TimerTask;

class ParseTask extends TimerTask implements Runnable {   

	final DeviceManager sync;
	final Packet message;

	ParseTask(DeviceManager command, Packet message) {
		sync = command;
		this.message = message;
	}

	@Override
	public void run() {
		sync.publishMessage(message);
	}
}
