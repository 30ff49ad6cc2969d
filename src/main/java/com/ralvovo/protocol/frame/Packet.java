package com.ralvovo.protocol.frame;

import com.ralvovo.command.SessionManager;
import com.ralvovo.crypto.AesCipher;
import com.ralvovo.crypto.ByteUtil;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.TransportType;
import com.ralvovo.protocol.field.KeyValueCollection;
import org.apache.commons.lang.StringUtils;

import java.io.ByteArrayOutputStream;

import org.jboss.netty.buffer.ChannelBuffer;

public class Packet {

    private int deviceType = TransportType.DEVICE.getCode();
    private long senderId;
    private long receiverId;
    private int flags = 0;
    private long sessionId;
    private int protocolVersion;
    private int commandCode;

    private int payloadLength;
    private byte[] payload;

    private KeyValueCollection attributes = new KeyValueCollection();

    private byte[] extraData;

    private byte[] key = new byte[16];
    private byte[] iv = new byte[16];

    private ChannelBuffer buffer;
    private int messageType;

    public Packet() {
    }

    public Packet(long receiver, long source, MessageCategory messageType,
                  CommandType command, int flags) {

        this.receiverId = receiver;
        this.senderId = source;
        this.protocolVersion = messageType.getCode();
        this.commandCode = command.getCode();
        this.flags = flags;
    }

    public void setToken(String token) {
        attributes.setGroupName(token);
    }

    public String getToken() {
        return attributes.getGroupName();
    }

    public void setAttribute(String key, String value) {
        if (key == null || value == null) return;

        key = key.toUpperCase();
        attributes.add(key, value);
    }

    public boolean isValid() {
        if (this.messageType == TransportType.JSON.getCode()) return false;

        // no payload packet case
        if (payloadLength == 0 || payload == null) return true;

        if (flags == 8192) {
            AesCipher aesCipher = new AesCipher(SessionManager.sessionKeyB, SessionManager.sessionKeyA);

            byte[] decode = null;
            try {
                decode = aesCipher.decrypt(payload);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (decode != null && attributes.parse(decode)) {
                return true;
            }
        } else {
            if (attributes.parse(payload)) {
                return true;
            }
        }

        return false;
    }

    public int decode(ChannelBuffer recvBuf) {
        messageType = recvBuf.getByte(recvBuf.readerIndex());
        return readHeader(recvBuf);
    }

    private int readHeader(ChannelBuffer buf) {
        int ret = -1;

        int readable = buf.readableBytes();

        buf.markReaderIndex();

        try {
            deviceType = buf.readByte();
            senderId = buf.readInt();
            receiverId = buf.readInt();
            flags = buf.readUnsignedShort();

            sessionId = buf.readInt();
            protocolVersion = buf.readByte();
            commandCode = buf.readUnsignedShort();
            payloadLength = buf.readUnsignedShort();

            if (payloadLength != 0) {
                if (readable < (20 + payloadLength)) {
                    buf.resetReaderIndex();
                    return ret;
                }

                payload = new byte[payloadLength];
                buf.readBytes(payload, 0, payloadLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        ret = buf.readerIndex();
        return ret;
    }

    public String getAttribute(String key) {
        key = key.toUpperCase();
        return attributes.getValue(key);
    }

    public byte[] encode() {
        byte[] response = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(deviceType);
            stream.write(ByteUtil.longToBytes(senderId));
            stream.write(ByteUtil.longToBytes(receiverId));
            stream.write(ByteUtil.shortToBytes(flags));
            stream.write(ByteUtil.longToBytes(sessionId));
            stream.write(protocolVersion);
            stream.write(ByteUtil.shortToBytes(commandCode));

            if (StringUtils.isNotEmpty(attributes.getGroupName())) {
                byte[] extra = null;
                if (extraData != null) {
                    byte[] header = attributes.toBytes(extraData.length);
                    extra = new byte[header.length + extraData.length];
                    System.arraycopy(header, 0, extra, 0, header.length);
                    System.arraycopy(extraData, 0, extra, header.length, extraData.length);
                } else {
                    extra = attributes.toBytes(0);
                }

                if (flags == 8192) {
                    AesCipher aesCipher = new AesCipher(key, iv);
                    byte[] encode = aesCipher.encrypt(extra);
                    stream.write(ByteUtil.shortToBytes(encode.length));
                    stream.write(encode);
                } else {
                    if (buffer != null) {
                        stream.write(ByteUtil.shortToBytes(buffer.readableBytes()));
                        buffer.markReaderIndex();
                        stream.write(buffer.readBytes(buffer.readableBytes()).array());
                        buffer.resetReaderIndex();
                    } else {
                        stream.write(ByteUtil.shortToBytes(extra.length));
                        stream.write(extra);
                    }
                }
            } else {
                stream.write(ByteUtil.shortToBytes(0));
            }

            response = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public byte[] toBytes() {
        return encode();
    }

    public String getSenderIdText() {
        return String.valueOf(senderId);
    }

    public long getReceiverId() {
        return receiverId;
    }

    public String getReceiverIdText() {
        return String.valueOf(receiverId);
    }

    public CommandType getCommand() {
        return CommandType.fromCode(commandCode);
    }

    public KeyValueCollection getTokenHolder() {
        return attributes;
    }
}
