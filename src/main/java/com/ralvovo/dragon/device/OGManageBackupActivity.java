/*
 * Links a cloud storage account and controls video backup for one OPU, whose UID arrives as an
 * intent extra. Each resume subscribes to DeviceManager packets, clears the per-agent results,
 * asks for backup status when the session is logged in, and registers with StorageAccountManager,
 * which reports link results through onResult. Incoming packets either set the backup switch or
 * update one status row per agent. The rows are rebuilt from the maps and handed to the list on
 * the UI thread. Linking loads the authorization URL in an embedded WebView, and toggling backup
 * sends a start or stop command and then disables the toggle.
 */
package com.ralvovo.dragon.device;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.adapter.TwoRowAdapter;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.TwoRowItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.DateUtils;
import com.ralvovo.util.KanboxCallback;
import com.ralvovo.util.StorageAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class OGManageBackupActivity extends BaseActivity implements KanboxCallback, Observer {
    static final String logTag2 = OGManageBackupActivity.class.getSimpleName();

    WebView webView;
    TextView storageAccountText;
    ToggleButton backupToggle;
    ListView backupResultList;
    TwoRowAdapter backupAdapter;
    ProgressDialog loadingDialog, pendingDialog;

    private boolean linked;
    private String opuUid;
    private View backupButtonLayout;
    private ActionBar actionBar;
    boolean debugLogEnabled = false;

    /**
     * Latest status row per agent UID. Keying by agent means a newer packet for the same camera or
     * OPU replaces its row instead of adding a second one.
     */
    private HashMap resultsByAgent = new HashMap();
    /**
     * Holds, per agent UID, whether the last reported status was "2" (in progress).
     */
    private HashMap inProgressByAgent = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_backup_kanbox);

        loadingDialog = new ProgressDialog(this);
        pendingDialog = new ProgressDialog(this);

        findViewById(R.id.kanboxLayout).setOnClickListener(new BackupClickListener(this));
        storageAccountText = (TextView) findViewById(R.id.kanboxValue);

        actionBar = ((ActionBar) findViewById(R.id.action_bar));
        actionBar.setItemListener(new BackupActionBarListener(this));
        actionBar.setTitle(getString(R.string.manage_backup));
        backupButtonLayout = findViewById(R.id.backup_btn_layout);
        backupToggle = (ToggleButton) findViewById(R.id.backupToggleButton);
        backupToggle.setOnClickListener(new RefreshClickListener(this));

        backupResultList = (ListView) findViewById(R.id.backupResultListView);

        webView = (WebView) findViewById(R.id.kanboxwebview);
        // The WebView stays hidden until startWebAuthorization has a URL to load.
        webView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DeviceManager.getInstance().addObserver(this);

        // Read on every resume, because the status, start and stop requests and the
        // BACKUP_ENABLE_STATUS filter all use it.
        opuUid = getIntent().getStringExtra("OPU_UID");

        // Both maps are emptied so rows from an earlier visit are not shown again; status packets
        // refill them.
        resultsByAgent.clear();
        inProgressByAgent.clear();

        // Re-enables the toggle, which onBackupToggled leaves disabled after each start or stop.
        setBackupEnabled(true);
        if (OGApplication.getInstance().getSessionState().isLoggedIn) {
            requestServicePolicy();
        } else {
            resumed = true;
        }
        StorageAccountManager.getInstance().register(this,this);
        openPhoneVerify();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceManager.getInstance().deleteObserver(this);
    }

    private void openPhoneVerify() {
        runOnUiThread(new CheckLoginRunnable(this));
    }

    /**
     * When linked, shows the account name, or a generic "linked" label if the name is null, and
     * reveals the backup controls. When unlinked, hides them and removes this activity as a
     * StorageAccountManager listener.
     */
    final void setLinked(boolean linked) {
        this.linked = linked;
        if (linked) {
            if (StorageAccountManager.getInstance().getAccountName() != null) {
                storageAccountText.setText(StorageAccountManager.getInstance().getAccountName());
            } else {
                storageAccountText.setText(R.string.linked);
            }
            backupButtonLayout.setVisibility(View.VISIBLE);
            backupResultList.setVisibility(View.VISIBLE);
        } else {
            storageAccountText.setText(R.string.unlinked);
            backupButtonLayout.setVisibility(View.GONE);
            backupResultList.setVisibility(View.GONE);
            StorageAccountManager.getInstance().removeListener(this);
        }
    }

    final void openLogin() {
        // Relinking an existing account first asks the user to confirm; otherwise authorization
        // starts at once.
        if (linked) { // Already linked
            DragonNotifier.createDialogWithNegative(this,
                    R.string.app_title, R.string.link_different_storage_account,
                    R.string.yes, R.string.no, new ConfirmClickListener(this)).show();
        } else { // Not yet linked
            startWebAuthorization();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Exceptions here are caught, including a data object that is not a Packet or a missing
        // attribute, so the observer callback never throws.
        try {
            Packet packet = (Packet) data;
            String cmd = packet.getToken();

            // SERVICE_POLICY triggers a fresh backup-status request.
            if (cmd.equals("SERVICE_POLICY")) {
                requestServicePolicy();
            } else if (cmd.equals("START_BACKUP_ACK") || cmd.equals("BACKUP_STATUS")) {
                String status = packet.getAttribute("STATUS");
                String time;
                String standardTimeStr = packet.getAttribute("STANDARD_TIME");
                // Prefers STANDARD_TIME, formatted by DateUtils, and falls back to the raw TIME
                // attribute when it is null or empty.
                if (!org.apache.commons.lang.StringUtils.isEmpty(standardTimeStr)) {
                    time = DateUtils.formatTimestamp(standardTimeStr);
                } else {
                    time = packet.getAttribute("TIME");
                }
                String agentUid = packet.getAttribute("AGENT_UID");
                Log.e(logTag2, "-- gn:" + cmd + " agentUid:" + agentUid +
                        " status:" + status + " time:" + time);
                updateBackupStatus(status, time, agentUid);
            } else if (cmd.equals("BACKUP_ENABLE_STATUS")) {
                String getOpuUid = packet.getAttribute("OPU_UID");
                String status = packet.getAttribute("STATUS");

                // Only the enable status for this screen's OPU moves the switch; STATUS "1" turns
                // it on and any other value turns it off.
                if (getOpuUid.equals(opuUid)) {
                    setBackupSwitch(status.equals("1"));
                }
            }
        } catch (Exception e) {
        }
    }

    private void requestServicePolicy() {
        ActionDispatcher.getInstance().requestBackupStatus(opuUid, false);
    }

    private void startBackup() {
        ActionDispatcher.getInstance().startBackup(opuUid,
                StorageAccountManager.getInstance().getAccountId(),
                StorageAccountManager.getInstance().getAccountToken(), false);
    }

    private void stopBackup() {
        ActionDispatcher.getInstance().stopBackup(opuUid);
    }

    private void updateBackupStatus(final String status, final String time,
                                    String agentUid) {
        // Packets without a status or an agent UID produce no row.
        if (org.apache.commons.lang.StringUtils.isEmpty(status) || org.apache.commons.lang.StringUtils.isEmpty(agentUid)) {
            return;
        }

        // Fall back to the camera when no OPU matches the agent.
        OpuInfo opu = DeviceManager.getInstance().getDevice(agentUid);
        IpcamInfo ipcam = null;
        if (opu == null) {
            ipcam = DeviceManager.getInstance().getCamera(agentUid);
        }
        if (opu == null && ipcam == null) {
            return;
        }
        // OPU rows are labelled by OPU type, camera rows by display name.
        String name = opu != null ? opu.getOpuType() : ipcam.getDisplayName();

        String statusStr = "";
        boolean inProgress = false;

        // "0" and "2" show the reported time with different templates, and each 8321–8325 code
        // maps to its own message. Any other code still stores a row, with empty status text.
        if (status.equals("0")) {
            statusStr = String.format(getString(R.string.last_backup_time), time);
        } else if (status.equals("2")) {
            statusStr = String.format(getString(R.string.last_backup_time_inprogress), time);
            inProgress = true;
        } else if (status.equals("8321")) {
            statusStr = getString(R.string.backup_not_support);
        } else if (status.equals("8322")) {
            statusStr = getString(R.string.backup_need_sdcard);
        } else if (status.equals("8323")) {
            statusStr = getString(R.string.backup_incomplete);
        } else if (status.equals("8324")) {
            statusStr = getString(R.string.sign_in_again);
        } else if (status.equals("8325")) {
            statusStr = getString(R.string.backup_no_video);
        }

        // Putting by agent UID overwrites that agent's previous row.
        resultsByAgent.put(agentUid, new TwoRowItem(name, statusStr));
        inProgressByAgent.put(agentUid, inProgress);

        Iterator iterator = resultsByAgent.values().iterator();
        ArrayList alloutputs = new ArrayList();

        while (iterator.hasNext()) {
            alloutputs.add(iterator.next());
        }

        // The UI runnable receives a separate shallow copy of the collected rows, taken in the
        // map's iteration order.
        ArrayList useoutputs = (ArrayList)alloutputs.clone();
        runOnUiThread(new SetAdapterRunnable(this, useoutputs));
    }

    @Override
    public void onResult(boolean success, String message) {
        // Result of a linking attempt from StorageAccountManager: the progress indicator is hidden
        // and the text is updated on the UI thread.
        setProgressVisible(false);
        runOnUiThread(new UpdateTextRunnable(this, success, message));
    }


    /**
     * Enables zoom and JavaScript and installs the OAuth client before anything is loaded. It then
     * marks the screen as unlinked and registers this activity as a listener before the page
     * opens, so the listener is already in place when the page produces a result. If no URL is
     * available, the WebView stays hidden.
     */
    final void startWebAuthorization() {
        if (webView != null) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new OAuthWebViewClient(this));

            setLinked(false);
            StorageAccountManager.getInstance().addListener(this);
            String url = StorageAccountManager.getInstance().getAuthorizationUrl();
            if (debugLogEnabled) Log.d(logTag2, "Get Authorization URL : " + url);
            if (url != null) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        }
    }

    final void setLinkingState(final boolean loading) {
        runOnUiThread(new ProgressRunnable(this, loading));
    }

    final void setProgressVisible(boolean visible) {
        runOnUiThread(new BackupProgressRunnable(this, visible));
    }

    final void onBackupToggled() {
        // Reads the state the click has just set, so checked means the user switched backup on.
        boolean on = backupToggle.isChecked();
        if (on) {
            startBackup();
        } else {
            stopBackup();
        }
        // Disabled after either command, and enabled again on the next onResume.
        setBackupEnabled(false);

        if (on) {
            DragonNotifier.createDialog(this, R.string.notic,
                    R.string.backup_in_progress, R.string.ok, new DismissDialogListener(this)).show();
        }
    }

    /**
     * The text colour follows the enabled state: blue when usable, gray when disabled.
     */
    private void setBackupEnabled(boolean enable) {
        if (enable) {
            backupToggle.setEnabled(true);
            backupToggle.setTextColor(getResources().getColor(R.color.blue));
        } else {
            backupToggle.setEnabled(false);
            backupToggle.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    public void setBackupSwitch(final boolean on) {
        runOnUiThread(new SetCheckedRunnable(this, on));
    }
}
