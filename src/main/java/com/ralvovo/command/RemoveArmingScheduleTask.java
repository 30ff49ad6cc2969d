package com.ralvovo.command;

import com.ralvovo.protocol.frame.Packet;

import java.util.TimerTask;

/**
 * Timer task that hands its packet to the owner's command observers when it fires.
 */
class RemoveArmingScheduleTask extends TimerTask {
    final EventManager  owner;
    final Packet uid;

    RemoveArmingScheduleTask(EventManager paramTest2, Packet paramPacket) {
        this.owner = paramTest2;
        this.uid = paramPacket;
    }

    @Override
    public void run() {
        owner.notifyCommandObservers(uid);
    }
}
