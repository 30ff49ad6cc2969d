/*
 * Describes a stored device with id, type, name, address, port, login, model, serial and version
 * strings. Identity is the id alone: equals and hashCode both use it, so two records with the same
 * id count as one in sets and maps whatever their other fields hold.
 */
package com.ralvovo.model;

import java.io.Serializable;

public class DeviceRecord implements Serializable {
    private String id;
    private String type;
    private String name;
    private String groupId;
    private String address;
    /**
     * Kept as text and never parsed here.
     */
    private String port;
    private String username;
    private String password;
    private String model;
    private String serial;
    private String description;
    private String displayName;
    /**
     * Defaults to "1"; setStatus keeps the current value when given null or an empty string.
     */
    private String status = "1";
    private String version;

    public DeviceRecord() {
    }

    /**
     * Leaves group, model, serial, description, display name and version null; status keeps its
     * "1" default.
     */
    public DeviceRecord(String id, String type, String name, String address, String port, String username,
            String password) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.address = address;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSerial() {
        return serial;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getModel() {
        return model;
    }

    public void setStatus(String status) {
        // Null or empty input is ignored, so status never becomes null or empty.
        if (status != null && status.length() > 0)
            this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean objectsEqual(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj instanceof DeviceRecord) {
            final DeviceRecord other = (DeviceRecord) obj;
            // Two records that both have a null id are equal.
            equal = objectsEqual(this.id, other.id);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Matches equals: a null id hashes to 31 and any other id to 31 plus its string hash, so
        // equal records always hash alike.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }
}
