/*
 * Holder for one device's strings: opuId, camera, display, status, type and category names. Every
 * field starts as null until a caller fills it in.
 */
package com.ralvovo.dragon;

class DeviceEntry {
    public String cameraName;
    public String category;
    public String displayName;
    public String opuId;
    final DragonDialogs host;
    public String status;
    public String typeName;

    DeviceEntry(final DragonDialogs host) {
        this.host = host;
        this.opuId = null;
        this.cameraName = null;
        this.displayName = null;
        this.status = null;
        this.typeName = null;
        this.category = null;
    }
}
