package com.ralvovo.command.dispatch;

import com.ralvovo.protocol.frame.Packet;

/**
 * <p><code>CommandHandler</code> handles the received packets of one group of commands.</p>
 *
 */
public interface CommandHandler {

    /**
     * Receives every packet whose command name CommandRegistry maps to this handler.
     */
    void handle(Packet packet);

}
