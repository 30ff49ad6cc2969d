/*
 * Timer task that schedulePublish uses to notify the manager's observers of a packet once the
 * delay elapses.
 */
package com.ralvovo.command;

import com.ralvovo.protocol.frame.Packet;

import java.util.TimerTask;

class PublishTask extends TimerTask implements Runnable {

	final ContactManager owner;
	final Packet message;

	PublishTask(ContactManager owner, Packet message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		owner.publish(message);
	}
}
