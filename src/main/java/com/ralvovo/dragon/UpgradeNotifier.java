/*
 * Reacts to upgrade packets and shows the upgrade dialogs. The packet callbacks store the count
 * and status they carry and post message codes 108, 109, 110 or 119 to the host's handler. The
 * show methods build dialogs on the host activity, each first dismissing any progress dialog and
 * swallowing any exception. upgradeDone makes availability and info packets ignored once a prompt
 * has been shown, and upgradeStatus picks which prompt showUpgradePrompt opens.
 */
package com.ralvovo.dragon;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.VersionComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/* package */class UpgradeNotifier {
    /**
     * Supplies the handler that receives the message codes and the activity the dialogs are built
     * on; most show methods skip their dialog when that activity is null.
     */
    final DragonDialogs host;

    /**
     * Expected device count as text from the NUM attribute; onUpgradeReport compares the SUCCESS
     * count with it.
     */
    private String upgradeNum;
    /**
     * Starts as "0"; in showUpgradePrompt "0" opens the device list prompt, "1" shows the
     * background notice, and any other value shows nothing but still sets upgradeDone.
     */
    private String upgradeStatus;
    /**
     * Each show method dismisses and clears this before opening its own dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Once true, onUpgradeAvailable and onUpgradeInfo ignore further packets; it is
     * package-visible, so other classes in the package can read or reset it.
     */
    boolean upgradeDone;

    UpgradeNotifier(final DragonDialogs value) {
        host = value;
        progressDialog = null;
        upgradeDone = false;
        upgradeStatus = "0";

    }

    /**
     * Records NUM and STATUS and posts code 108, unless a prompt has already been shown.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onUpgradeAvailable(Packet p) {
        if (!upgradeDone) {
            upgradeNum = p.getAttribute("NUM");
            upgradeStatus = p.getAttribute("STATUS");
            Log.i("OGCurrentActivity", "on upgrade able ipd ack num = " + upgradeNum + ",status = " + upgradeStatus);
            host.handler.sendEmptyMessage(108);
        }
    }

    /**
     * Like onUpgradeAvailable but updates only the count, keeping the last status.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onUpgradeInfo(Packet p) {
        if (!upgradeDone) {
            upgradeNum = p.getAttribute("NUM");
            host.handler.sendEmptyMessage(108);
        }
    }

    /**
     * FAILURE and OFFLINE must parse as integers, otherwise parseInt throws NumberFormatException
     * out of this method.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onUpgradeReport(final Packet reportPkt) {
        String successNum = reportPkt.getAttribute("SUCCESS");
        String failNum = reportPkt.getAttribute("FAILURE");
        String offlineNum = reportPkt.getAttribute("OFFLINE");

        Log.i("CurAc", "--- onUpgradeReport succ=" + successNum + " failNum=" + failNum + " offlineNum=" + offlineNum);

        // Code 109 only when no device failed and none was offline, e.g. SUCCESS=3 FAILURE=0
        // OFFLINE=0; FAILURE=0 OFFLINE=1 gives 110.
        if ((Integer.parseInt(failNum) <= 0) && (Integer.parseInt(offlineNum) <= 0)) {
            host.handler.sendEmptyMessage(109);
            // A success count that differs from the expected NUM is only printed; code 109 is
            // still sent.
            if (!successNum.equals(upgradeNum)) {
                System.out.println("Warning: expected success=" + upgradeNum + "actual success=" + successNum);
            }

        } else {
            host.handler.sendEmptyMessage(110);
        }

    }

    @SuppressWarnings("UnusedDeclaration")
    public void onUpgradeProcessing(final Packet p) {
        String agentUid = p.getAttribute("AGENT_UID");
        String type = p.getAttribute("TYPE");

        System.out.println("onUpgradeProcessing:: agentUid=" + agentUid + " type=" + type);

        // Code 119 is posted only when the packet's agent is not the current session user.
        if (!OGApplication.getInstance().getSessionState().isCurrentUser(agentUid)) {
            host.handler.sendEmptyMessage(119);

        }
    }

    /**
     * A null upgradeStatus makes the equals call throw, which the catch swallows, so no dialog
     * appears and upgradeDone stays false.
     */
    final void showUpgradePrompt() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (host.activity != null) {
                if (upgradeStatus.equals("0")) {
                    // Cloned before sorting, so the device manager's own list keeps its order.
                    @SuppressWarnings("unchecked")
                    ArrayList<String> upgradableList = (ArrayList<String>)DeviceManager.getInstance().getUpgradableList().clone();
                    // Sorted with VersionComparator here, while showUpgradeIncomplete uses natural
                    // string order.
                    Collections.sort(upgradableList, new VersionComparator());

                    String text = host.activity.getString(R.string.upgrade_fllow_devices);
                    Iterator<String> iterator = upgradableList.iterator();
                    String devicesString = "";
                    //get all devices list string
                    while (iterator.hasNext()) {
                        // Each entry ends with a newline, so the text gets one device per line.
                        devicesString += iterator.next() + "\n";
                    }
                    DragonNotifier.createDialogWithNegative(host.activity, R.string.upgrade_prompt_title,
                            String.format(text, devicesString), R.string.yes, R.string.no,
                            new UpgradePromptListener(this)).show();
                } else if (upgradeStatus.equals("1")) {
                    // Status "1" calls requestUpgradeIpdList straight away, without asking, and
                    // then only shows a notice.
                    ActionDispatcher.getInstance().requestUpgradeIpdList();
                    DragonNotifier
                            .createDialog(host.activity, -1, host.activity.getString(R.string.upgrade_background),
                                    R.string.ok, new UpgradeNoticeCloseListener(this)).show();
                }
                // Set whenever the activity exists, even if the status matched neither case.
                upgradeDone = true;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a success dialog whose OK listener receives this notifier.
     */
    final void showUpgradeSuccess() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (host.activity != null) {
                AlertDialog upgradeConf = DragonNotifier.createDialog(host.activity, R.string.upgrade_success_title,
                        R.string.upgrade_success_content, R.string.ok, new ResetFlagCloseListener(this));
                // Not cancelable, so the back key cannot close it; only its button does.
                upgradeConf.setCancelable(false);
                upgradeConf.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Lists the upgradable devices again, with yes and later buttons each given their own
     * listener.
     */
    final void showUpgradeIncomplete() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (host.activity != null) {
                @SuppressWarnings("unchecked")
                ArrayList<String> upgradableList = (ArrayList<String>)DeviceManager.getInstance().getUpgradableList().clone();
                Collections.sort(upgradableList);

                String text = host.activity.getString(R.string.upgrade_fllow_devices_incomplete);
                Iterator<String> iterator = upgradableList.iterator();
                String devicesString = "";
                //get all devices list string
                while (iterator.hasNext()) {
                    devicesString += iterator.next() + "\n";
                }

                DragonNotifier.createDialogWithNegativeListener(host.activity, R.string.upgrade_incomplete_title,
                        String.format(text, devicesString), R.string.yes, R.string.later,
                        new UpgradeBackgroundListener(this), new ClearFlagCloseListener(this)).show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the other show methods it neither checks host.activity nor touches the progress
     * dialog; a null activity throws inside the try and is swallowed.
     */
    final void showUpgradeNotice() {
        try {
            String okText = host.activity.getString(R.string.notic);
            String message = host.activity.getString(R.string.upgrade_prompt_title);
            host.showNoticeDialog(okText, message);
        } catch (Exception ex) {
        }
    }
}
