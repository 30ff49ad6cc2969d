package com.ralvovo.dragon.instavideo;

import net.ixvaza.streaming.rtp.RtpSocket;
import net.ixvaza.streaming.rtp.SocketProvider;

/**
 * Hands the streamer's video packetizer the socket that sends its packets to the share's agents.
 */
class StreamerCallback implements SocketProvider {
    private final TcpAudioStreamer socket;

    StreamerCallback(TcpAudioStreamer socket) {
        this.socket = socket;
    }

    @Override
    public RtpSocket getSocket() {
        return socket;
    }
}
