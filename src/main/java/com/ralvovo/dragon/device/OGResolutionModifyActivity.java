/*
 * Lets the user pick a mode for a camera from a list built from the cached camera's capabilities,
 * then sends it as video configuration. Each capability flag that is set adds one code in a fixed
 * order. Codes become labels through CodeMaps, and the camera's current mode picks the checked
 * row. The list is rebuilt on every resume, and again through the handler when a
 * VIDEO_ABILITY_INFO packet for this camera arrives. Choosing a different row sends the code and
 * updates the cached mode.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.ui.BaseListActivity;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.CodeMaps;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGResolutionModifyActivity extends BaseListActivity implements Observer {
    private static final String logTag = OGResolutionModifyActivity.class.getSimpleName();

    private String ipcamUid;

    private String[] resolutionLabels;
    private String[] resolutionKeys;
    private int selectedIndex;

    /**
     * Created with the activity on the main thread, so messages that update posts to it run there
     * and can touch the list.
     */
    private final Handler uiHandler = new ResolutionModifyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceManager.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume so changes to the camera's capabilities show up.
        loadResolutions();

        getCustomActionBar().setTitle(getString(R.string.resolution));
        // With no capabilities, or an unknown camera, no adapter is set, but the hint text is
        // still shown.
        if (resolutionLabels != null && resolutionLabels.length > 0) {
            getListView().setAdapter(
                    new ArrayAdapter(this, R.layout.simple_list_item_single_choice, resolutionLabels));
            getListView().setItemChecked(selectedIndex, true);
        }
        getMessageView().setText(R.string.higher_resolution_prompt);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceManager.getInstance().deleteObserver(this);
    }

    private void loadResolutions() {
        final Intent intent = getIntent();
        if (intent != null) {
            ipcamUid = intent.getStringExtra("IPCAM_UID");
            IpcamInfo ipcamInfo = DeviceManager.getInstance().getCamera(ipcamUid);
            if (ipcamInfo != null) {
                ArrayList<String> resolutionList = new ArrayList<String>();
                // The order of these checks sets the row order. For example, a camera with only
                // motion detect and audio gives keys {"1","3"} in that order.
                if (ipcamInfo.isNightVision()) {
                    resolutionList.add("4");
                }
                if (ipcamInfo.isMotionDetect()) {
                    resolutionList.add("1");
                }

                if (ipcamInfo.isPtzEnabled()) {
                    resolutionList.add("5");
                }
                if (ipcamInfo.isSoundDetect()) {
                    resolutionList.add("2");
                }
                if (ipcamInfo.isWifiEnabled()) {
                    resolutionList.add("6");
                }
                if (ipcamInfo.isAudioEnabled()) {
                    resolutionList.add("3");
                }
                if (ipcamInfo.isLedEnabled()) {
                    resolutionList.add("7");
                }
                if (ipcamInfo.isSdCardEnabled()) {
                    resolutionList.add("8");
                }

                int size = resolutionList.size();
                if (size > 0) {
                    resolutionLabels = new String[size];
                    resolutionKeys = new String[size];

                    int i = 0;
                    for (String key : resolutionList) {
                        try {
                            // CodeMaps maps each code to a string resource ID; i advances only
                            // after both the label and the key are written.
                            resolutionLabels[i] = getString((Integer) CodeMaps.resolutionLabels.get(key));
                            resolutionKeys[i] = key;
                            i++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after resolutionKeys is filled, because the lookup loops over it.
                    selectedIndex = findResolutionIndex(ipcamInfo);
                } else {
                    // The arrays are reset to null so an earlier list is not reused for a camera
                    // with no options.
                    resolutionLabels = null;
                    resolutionKeys = null;
                    selectedIndex = 0;
                }
            } else {
                resolutionLabels = null;
                resolutionKeys = null;
                selectedIndex = 0;
            }
        }
    }

    /**
     * Returns the first key equal to the camera's mode, ignoring case, or 0 when none matches or
     * the key array is null.
     */
    private int findResolutionIndex(IpcamInfo ipcamInfo) {
        String mode = ipcamInfo.getMode();
        try {
            for (int i = 0; i < resolutionKeys.length; i++) {
                if (resolutionKeys[i].equalsIgnoreCase(mode)) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Called when an item displayed in the ListView is clicked.
     */
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int index, long id) {
        super.onItemClick(arg0, arg1, index, id);
        // Out-of-range positions and a click on the current row are ignored.
        if (index < 0 || index >= resolutionKeys.length || index == selectedIndex) {
            // do nothing
            return;
        }
        selectedIndex = index;
        applyResolution();
    }

    private void applyResolution() {
        try {
            // The cached mode is changed only after the command is sent, and only when the camera
            // is still known.
            String resolution = resolutionKeys[selectedIndex];
            if (resolution != null) {
                ActionDispatcher.getInstance().setVideoConfig(ipcamUid, resolution);
                IpcamInfo ipcamInfo = DeviceManager.getInstance().getCamera(ipcamUid);
                if (ipcamInfo != null) {
                    ipcamInfo.setMode(resolution);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            Packet packet = (Packet) data;
            final String dataType = packet.getToken();

            if (dataType.equals("VIDEO_ABILITY_INFO")) {
                final String agentId = packet.getAttribute("AGENT_UID");
                if (agentId.equals(ipcamUid)) {
                    // Posts message 1 with no delay rather than touching views from the observer
                    // callback.
                    uiHandler.sendEmptyMessageDelayed(1, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the resume rebuild without resetting the title or hint; the checked row follows the
     * camera's current mode.
     */
    final void refreshResolutions() {
        loadResolutions();
        if (resolutionLabels != null && resolutionLabels.length > 0) {

            getListView().setAdapter(
                    new ArrayAdapter(this, R.layout.simple_list_item_single_choice, resolutionLabels));
            getListView().setItemChecked(selectedIndex, true);
        }
    }
}
