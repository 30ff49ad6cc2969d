/*
 * Sends keep-alive packets for a PhoneVerifier in rounds, pausing on the verifier's lock between
 * sends so the pause can be cut short.
 */
package com.ralvovo.command;

class KeepAliveThread extends Thread {
    private final int waitMillis = 20000;
    boolean running = true;
    final PhoneVerifier owner;

    KeepAliveThread(PhoneVerifier owner) {
        this.owner = owner;
    }

    public void run() {
        owner.keepAliveCount = 0;
        // The post-increment tests the old count. With limit 30 the body runs for counts 0 to 29
        // and the failing check leaves the count at 31. A count of 1000 set by stopKeepAliveLoop
        // fails the check at once.
        while (running && owner.keepAliveCount++ < owner.keepAliveLimit) {
            try {
                if (CommandSender.getInstance().getChannel() != null) {
                    owner.sendKeepAlive();
                    synchronized (owner.lock) {
                        owner.lock.wait(waitMillis);
                    } //end synchronized
                } else {
                    running = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                running = false;
            }
        } //end while
        if (owner.keepAliveCount >= owner.keepAliveLimit) {
            System.out.println("over 10 times keep-alive, stop keep-alive");
        }
    } //end run

    public void requestStop() {
        running = false;
    }
}
