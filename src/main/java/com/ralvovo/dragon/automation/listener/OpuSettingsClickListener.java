/*
 * Routes clicks on an OPU settings screen to actions for one DeviceInfo. Rename, time zone, siren
 * delay, video logs, backup management, service plan promotion and the replacement guide each open
 * an activity or notice keyed by the device uid. Restart and remove first show yes/no dialogs
 * whose listeners read this object's device field. Any exception during handling is swallowed, so
 * a failed step leaves the screen as it is.
 */
package com.ralvovo.dragon.automation.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.activation.OGGuideActivity;
import com.ralvovo.dragon.device.DeviceInfo;
import com.ralvovo.dragon.device.OGDeviceSaveActivity;
import com.ralvovo.dragon.device.OGSirenDelayActivity;
import com.ralvovo.dragon.device.OGTimezoneSelectActivity;
import com.ralvovo.dragon.device.OGVideoGramLogsActivity;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.util.ModelLookup;

public class OpuSettingsClickListener implements View.OnClickListener {

    private Activity activity;
    /**
     * Package-visible for OpuRestartConfirmListener and OpuRemoveConfirmListener, which read its
     * uid and tid.
     */
    DeviceInfo device;

    public OpuSettingsClickListener(Activity activity, DeviceInfo device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.deviceNameLayout:
                    // Same rename extras as the generic device settings listener, so the save
                    // screen gets display name, tid, uid and type "0".
                    Intent i = new Intent(activity, OGDeviceSaveActivity.class);
                    i.putExtra("display", device.getDisplayName());
                    i.putExtra("tid", device.getTid());
                    i.putExtra("duid", device.getUid());
                    i.putExtra("type", "0");
                    activity.startActivity(i);
                    break;
                case R.id.restartBtn:
                    confirmRestart();
                    break;
                case R.id.removeBtn:
                    confirmRemove();
                    break;
                case R.id.timeZoneLayout:
                    Intent intent = new Intent(activity, OGTimezoneSelectActivity.class);
                    intent.putExtra("OPU_UID", device.getUid());
                    // The TIMEZONE extra comes from OpuInfo.getDeviceId and is left out when
                    // DeviceManager has no record for the uid; the screen still opens.
                    OpuInfo opuInfo = DeviceManager.getInstance().getDevice(device.getUid());
                    if (opuInfo != null) {
                        intent.putExtra("TIMEZONE", opuInfo.getDeviceId());
                    }
                    activity.startActivity(intent);
                    break;
                case R.id.delayLayout:
                    Intent intent2 = new Intent(activity, OGSirenDelayActivity.class);
                    intent2.putExtra("OPU_UID", device.getUid());
                    activity.startActivity(intent2);
                    break;
                case R.id.videoGramLayout:
                    Intent intent5 = new Intent(activity, OGVideoGramLogsActivity.class);
                    intent5.putExtra("OPU_UID", device.getUid());
                    activity.startActivity(intent5);
                    break;
                case R.id.mngBackupLayout:
                    openManageBackup();
                    break;
                case R.id.servicePlanDetail:
                    DragonNotifier.showPromote(activity, device.getUid());
                    break;
                case R.id.replaceNewOpuBtn:
                    openReplaceOpuGuide();
                    break;
            }
        } catch (Exception e) { }
    }

    private void confirmRestart() {
        String deviceType = activity.getString(R.string.opu);
        // The type name is fixed to the opu string here, unlike the generic device listener, which
        // derives it from the tid.
        String message = String.format(activity.getString(R.string.restart_device_message), deviceType, deviceType);

        Dialog restartConfirm = DragonNotifier.createDialogWithNegative(activity, -1, message, R.string.yes, R.string.no,
                new OpuRestartConfirmListener(this));
        restartConfirm.show();
    }

    private void confirmRemove() {
        String deviceType = activity.getString(R.string.opu);
        String message = String.format(activity.getString(R.string.remove_device_message), deviceType);

        Dialog removeConfirm = DragonNotifier.createDialogWithNegative(activity, -1, message, R.string.yes, R.string.no,
                new OpuRemoveConfirmListener(this));
        removeConfirm.show();
    }

    private void openReplaceOpuGuide() {
        Intent intent = new Intent();
        intent.setClass(activity, OGGuideActivity.class);
        intent.putExtra("GUIDE_TYPE", 3);
        intent.putExtra("ACTIVATION_TYPE", 4);
        intent.putExtra("OPU_ID", device.getUid());
        // Started for a result with request code 2, so the result comes back to this activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 2);
    }

    private void openManageBackup() {
        try {
            // When DeviceManager has no record for the uid, nothing opens and no notice is shown.
            OpuInfo opuInfo = DeviceManager.getInstance().getDevice(device.getUid());
            if (opuInfo != null) {
                // A model that is not allowed gets the exceeded-plan notice instead, and no
                // activity is opened.
                if (!ModelLookup.isModelAllowed(opuInfo)) {
                    DragonNotifier.showExceededMessage(activity, R.string.in_plan_to_view_event, opuInfo.getOpuUid());
                    return;
                }

                // The class is loaded by name at run time, so a missing class throws
                // ClassNotFoundException, which the catch swallows, and the click does nothing.
                Class mangeBackupActClass = Class.forName("com.ralvovo.dragon.device.OGManageBackupActivity");
                Intent intent6 = new Intent(activity, mangeBackupActClass);
                intent6.putExtra("OPU_UID", device.getUid());
                activity.startActivity(intent6);
            }
        } catch (Exception e) { }
    }
}
