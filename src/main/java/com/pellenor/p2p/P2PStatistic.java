/*
 * A mutable value object that holds an IP string and a port for four endpoints: agent global,
 * agent local, client global and client local. It has one plain setter and one plain getter per
 * field and no other logic. P2pSocketChannel.getP2PStatistic hands out the instance that the
 * native P2P object provides.
 */
package com.pellenor.p2p;

public class P2PStatistic {
    /**
     * Every IP starts as an empty string and every port as 0, so a getter called before its setter
     * returns these defaults rather than null.
     */
    String agentGlobalIp = "";
    int agentGlobalPort = 0;
    String agentLocalIp = "";
    int agentLocalPort = 0;
    String clientGlobalIp = "";
    int clientGlobalPort = 0;
    String clientLocalIp = "";
    int clientLocalPort = 0;

    /**
     * Setters store the value exactly as given; nothing checks the address format or the port
     * range, and a null passed in is returned unchanged by the matching getter.
     */
    public void setAgentGlobalIp(String agentGlobalIp) {
        this.agentGlobalIp = agentGlobalIp;
    }

    public void setAgentGlobalPort(int agentGlobalPort) {
        this.agentGlobalPort = agentGlobalPort;
    }

    public void setAgentLocalIp(String agentLocalIp) {
        this.agentLocalIp = agentLocalIp;
    }

    public void setAgentLocalPort(int agentLocalPort) {
        this.agentLocalPort = agentLocalPort;
    }

    public void setClientGlobalIp(String clientGlobalIp) {
        this.clientGlobalIp = clientGlobalIp;
    }

    public void setClientGlobalPort(int clientGlobalPort) {
        this.clientGlobalPort = clientGlobalPort;
    }

    public void setClientLocalIp(String clientLocalIp) {
        this.clientLocalIp = clientLocalIp;
    }

    public void setClientLocalPort(int clientLocalPort) {
        this.clientLocalPort = clientLocalPort;
    }

    public String getAgentGlobalIp() {
        return agentGlobalIp;
    }

    public int getAgentGlobalPort() {
        return agentGlobalPort;
    }

    public String getAgentLocalIp() {
        return agentLocalIp;
    }

    public int getAgentLocalPort() {
        return agentLocalPort;
    }

    public String getClientGlobalIp() {
        return clientGlobalIp;
    }

    public int getClientGlobalPort() {
        return clientGlobalPort;
    }

    public String getClientLocalIp() {
        return clientLocalIp;
    }

    public int getClientLocalPort() {
        return clientLocalPort;
    }
}
