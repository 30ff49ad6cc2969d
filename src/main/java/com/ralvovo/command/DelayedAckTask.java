/*
 * A timer task that, when it fires, passes the packet it was built with to its owning
 * EventManager's command observers.
 */
package com.ralvovo.command;

import com.ralvovo.protocol.frame.Packet;

import java.util.TimerTask;

class DelayedAckTask extends TimerTask {
    final EventManager  owner;
    final Packet packet;

    DelayedAckTask(EventManager owner, Packet packet) {
        this.owner = owner;
        this.packet = packet;
    }

    @Override
    public void run() {
        owner.notifyCommandObservers(packet);
    }
}
