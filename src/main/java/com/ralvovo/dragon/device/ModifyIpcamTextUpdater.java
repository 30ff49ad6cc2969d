/*
 * A Runnable that looks up the int mapped to key in CodeMaps.resolutionLabels and passes it to
 * setText on the activity's resolution view.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.util.CodeMaps;

class ModifyIpcamTextUpdater
        implements Runnable {
    final OGDeviceModifyIpcamActivity activity;
    final String key;

    ModifyIpcamTextUpdater(OGDeviceModifyIpcamActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public void run() {
        try {
            // An unmapped key yields null, whose unboxing throws; the catch swallows it and the
            // text stays unchanged.
            activity.resolutionValue.setText(((Integer) CodeMaps.resolutionLabels.get(key)).intValue());
        } catch (Exception localException) {
        }
    }
}
