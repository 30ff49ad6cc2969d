/*
 * Adapts Netty's SocketChannelConfig to a NativeP2P object. setOption first gives
 * DefaultChannelConfig a chance at each key, then maps the P2P-specific keys onto typed setters.
 * Those setters forward straight to the native object, so options reach the same instance the
 * channel later connects with.
 */
package com.pellenor.p2p.netty;

import com.pellenor.p2p.NativeP2P;

import org.jboss.netty.channel.DefaultChannelConfig;
import org.jboss.netty.channel.socket.SocketChannelConfig;

public class DefaultP2pSocketChannelConfig extends DefaultChannelConfig implements SocketChannelConfig {
    private final NativeP2P p2pSocket;

    /**
     * Rejecting null here lets every forwarding setter call p2pSocket without its own check.
     */
    public DefaultP2pSocketChannelConfig(NativeP2P p2pSocket) {
        if (p2pSocket == null) {
            throw new NullPointerException("nativeP2p");
        }
        this.p2pSocket = p2pSocket;
    }

    @Override
    public boolean setOption(String key, Object value) {
        // Keys that DefaultChannelConfig recognises, such as connectTimeoutMillis or
        // pipelineFactory, are consumed here and never reach the P2P mapping below.
        if (super.setOption(key, value)) {
            return true;
        }

        // String options are cast, so a non-String value throws ClassCastException. Numeric
        // options go through String.valueOf and then a parse, so both the Integer 7 and the string
        // "7" give 7, and an unparsable value throws NumberFormatException.
        if (key.equals("serverName")) {
            setServerName((String) value);
        } else if (key.equals("myId")) {
            setMyId((String) value);
        } else if (key.equals("peerId")) {
            setPeerId((String) value);
        } else if (key.equals("proto")) {
            setProto((String) value);
        } else if (key.equals("sessionId")) {
            setSessionId(Integer.parseInt(String.valueOf(value)));
        } else if (key.equals("iPort")) {
            // Ports are parsed as a Java short: "8080" gives 8080, but a value above 32767 such as
            // "40000" makes parseShort throw rather than wrap.
            setIntPort(Short.parseShort(String.valueOf(value)));
        } else if (key.equals("ePort")) {
            setExtPort(Short.parseShort(String.valueOf(value)));
        } else if (key.equals("traversalMethod")) {
            setTraversalMethod(Integer.parseInt(String.valueOf(value)));
        } else if (key.equals("port")) {
            setPort(Short.parseShort(String.valueOf(value)));
        } else {
            // Returning false tells the caller that neither this class nor DefaultChannelConfig
            // recognised the key.
            return false;
        }

        return true;
    }

    public void setServerName(String name) {
        p2pSocket.setServerName(name);
    }

    public void setMyId(String id) {
        p2pSocket.setMyId(id);
    }

    public void setPeerId(String id) {
        p2pSocket.setPeerId(id);
    }

    public void setProto(String proto) {
        p2pSocket.setProto(proto);
    }

    public void setSessionId(int sessionId) {
        p2pSocket.setSessionId(sessionId);
    }

    public void setTraversalMethod(int method) {
        p2pSocket.setTraversalMethod(method);
    }

    public void setPort(short port) {
        p2pSocket.setPort(port);
    }

    public void setIntPort(short port) {
        p2pSocket.setIntPort(port);
    }

    public void setExtPort(short port) {
        p2pSocket.setExtPort(port);
    }

    public int getReceiveBufferSize() {
        return 0;
    }

    public int getSendBufferSize() {
        return 0;
    }

    public int getSoLinger() {
        return 0;
    }

    public int getTrafficClass() {
        return 0;
    }

    public boolean isKeepAlive() {
        return false;
    }

    public boolean isReuseAddress() {
        return false;
    }

    public boolean isTcpNoDelay() {
        return false;
    }

    public void setKeepAlive(boolean keepAlive) {
    }

    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
    }

    public void setReuseAddress(boolean reuseAddress) {
    }

    public void setSendBufferSize(int sendBufferSize) {
    }

    public void setSoLinger(int soLinger) {
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
    }

    public void setTrafficClass(int trafficClass) {
    }
}
