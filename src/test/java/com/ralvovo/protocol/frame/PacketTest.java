package com.ralvovo.protocol.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;

import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

public class PacketTest
{
    private static Packet request()
    {
        Packet packet = new Packet(1, 10001, MessageCategory.INFO, CommandType.GET_PUBLISHERS, 0);
        packet.setToken("IPDLIST");
        packet.setAttribute("client_uid", "10001");
        packet.setAttribute("LOCALE", "en");
        return packet;
    }

    @Test
    public void encodedPacketDecodesToTheSameHeaderAndAttributes()
    {
        byte[] bytes = request().encode();
        Packet decoded = new Packet();

        assertEquals(bytes.length, decoded.decode(ChannelBuffers.wrappedBuffer(bytes)));
        assertTrue(decoded.isValid());
        assertEquals(CommandType.GET_PUBLISHERS, decoded.getCommand());
        assertEquals("1", decoded.getReceiverIdText());
        assertEquals("10001", decoded.getSenderIdText());
        assertEquals("IPDLIST", decoded.getToken());
        assertEquals("10001", decoded.getAttribute("CLIENT_UID"));
        assertEquals("en", decoded.getAttribute("locale"));
        assertEquals("", decoded.getAttribute("MISSING"));
    }

    @Test
    public void truncatedPacketIsNotDecoded()
    {
        byte[] bytes = request().encode();
        Packet decoded = new Packet();

        assertEquals(-1, decoded.decode(ChannelBuffers.wrappedBuffer(bytes, 0, bytes.length - 3)));
    }
}
