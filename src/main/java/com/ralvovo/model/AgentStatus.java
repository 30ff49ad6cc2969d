package com.ralvovo.model;

import java.io.Serializable;

/**
 * Disk state of an agent as reported by GET_DISK_INFO_ACK: agent and client uid, status, used and
 * available space.
 */
public class AgentStatus implements Serializable {
    private String agentUid;
    private String clientUid;
    private String status;
    private String used;
    private String available;

    public AgentStatus(String agentUid, String clientUid, String status, String used, String available) {
        this.agentUid = agentUid;
        this.clientUid = clientUid;
        this.status = status;
        this.used = used;
        this.available = available;
    }

    @Override
    public String toString() {
        return "AgentStatus [agentUid=" + agentUid + ", clientUid=" + clientUid + ", status=" + status
                + ", used=" + used + ", available=" + available + "]";
    }
}
