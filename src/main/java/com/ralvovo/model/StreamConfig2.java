package com.ralvovo.model;

import java.io.Serializable;

/**
 * Holds a stream endpoint: name, id, server, account, two ports, a secure flag, an enabled flag,
 * an index and an optional media direction. The constructors turn string inputs into these typed
 * fields.
 */
public class StreamConfig2 implements Serializable {
    private String account;
    private String id;
    private String name;
    private String server;
    private int port;
    private int alternatePort;
    private boolean secure;
    private boolean enabled = false;
    private int index;

    private MediaDirection direction; // Media direction

    public StreamConfig2(String name, String id, String server, String account, String port, String alternatePort,
            String status, int index, boolean enabled) {
        super();
        this.id = id;
        this.name = name;
        this.server = server;
        this.account = account;
        this.enabled = enabled;
        try {
            // Text Integer.parseInt rejects, including null, becomes 443; alternatePort below
            // follows the same rule.
            this.port = Integer.parseInt(port);
        } catch (Exception ex) {
            this.port = 443; // Use default value
        }
        try {
            this.alternatePort = Integer.parseInt(alternatePort);
        } catch (Exception ex) {
            this.alternatePort = 443; // Use default value
        }

        // Only status "0" marks the stream secure; a null status throws NullPointerException.
        this.secure = status.equals("0");
        this.index = index;
    }

    public StreamConfig2(String name, String id, String server, String account, String port, String alternatePort,
            String status, int index, boolean enabled, MediaDirection direction) {
        // Runs all the parsing first, then adds the direction; the shorter constructor leaves
        // direction null.
        this(name, id, server, account, port, alternatePort, status, index, enabled);
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MediaDirection getDirection() {
        return direction;
    }
}
