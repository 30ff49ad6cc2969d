/*
 * A Runnable that checks the activity's broadcast button when the stored value is "1" and unchecks
 * it for any other string.
 */
package com.ralvovo.dragon.device;

class ModifyIpcamCheckUpdater
        implements Runnable {
    final OGDeviceModifyIpcamActivity activity;
    final String value;

    ModifyIpcamCheckUpdater(OGDeviceModifyIpcamActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    public void run() {
        try {
            // A null value throws inside the try and is swallowed, leaving the button as it was.
            activity.broadcastButton.setChecked(value.equals("1"));
        } catch (Exception localException) {
        }
    }
}
