// Stand-in for the libstreaming fork's hook that hands the video packetizer its RTP socket (see
// net.ixvaza.streaming.Session).
package net.ixvaza.streaming.rtp;

public interface SocketProvider
{
    RtpSocket getSocket();
}
