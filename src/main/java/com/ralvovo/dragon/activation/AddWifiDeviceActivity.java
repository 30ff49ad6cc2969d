/*
 * Hosts the paged wizard that puts a Wi-Fi device onto the network and registers it. Step pages
 * call the WizardHost methods here to store the serial number, chosen network and password in one
 * DeviceConfig, and to advance pages. openLogin hands that config to a WifiDeviceActivator, and
 * requestActivation asks ActivationManager to activate the serial number. Both report back through
 * the shared ActivationHandler. onActivationResult and handleError end the flow, either by
 * swapping in a finish page or by showing a message whose OK button closes the activity.
 */
package com.ralvovo.dragon.activation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActivationListener;
import com.ralvovo.command.ActivationManager;
import com.ralvovo.command.CommandSender;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.ui.CustomViewPager;
import com.ralvovo.model.BooleanStringPair;
import com.ralvovo.model.DeviceConfig;
import com.ralvovo.util.DeviceServer;
import com.ralvovo.util.ErrorCodes;
import com.ralvovo.util.NetworkUtils;
import com.ralvovo.util.RelengConfig;
import com.ralvovo.util.WifiSwitcher;

import java.util.ArrayList;
import java.util.List;

public class AddWifiDeviceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, WizardHost {
    static final String TAG = AddWifiDeviceActivity.class.getSimpleName();

    protected StepPagerAdapter pagerAdapter;
    CustomViewPager viewPager;
    private View progressLayout;
    private ActivationManager activationManager;
    private Button nextButton;

    // Protocol Data Members
    private DeviceConfig deviceInfo;

    /**
     * Index of the page last told onSelected; -1 means none yet, so the first onPageSelected skips
     * onDeselected.
     */
    protected int selectedPage = -1;
    /**
     * Receives WifiDeviceActivator results (what 1), WifiActivationListener acknowledgements (what
     * 10), the activation timeout (what 11) and the post-success follow-up (what 12).
     */
    final ActivationHandler handler = new ActivationHandler(this);

    /**
     * The raw OPU_ID extra, passed unchanged to sendRequestActivation; a missing extra becomes an
     * empty string.
     */
    private String opuId = "0";

    private AlertDialog dialog;

    private WifiSwitcher wifiSwitcher;

    /**
     * Set from the Wi-Fi state in handleError for its two special codes; while false, applyApSsid
     * no longer records the device AP name.
     */
    private boolean waitForReconnect = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.add_wifi_device);

        pagerAdapter = new StepPagerAdapter(getFragmentManager());
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is off, so pages change only through setCurrentItem, from onBackPressed and
        // PageAdvanceRunnable.
        viewPager.setPagingEnabled(false);

        progressLayout = findViewById(R.id.layout_in_progress);
        nextButton = (Button) findViewById(R.id.action_button);

        //get extra parameters - opu
        Intent intent = getIntent();
        String s = intent.getStringExtra("OPU_ID");
        opuId = s == null ? "" : s;
        deviceInfo = new DeviceConfig();

        // Example: with no OPU_ID extra, opuId is "" and parseLong throws, so sessionId falls back
        // to 0.
        try {
            deviceInfo.sessionId = Long.parseLong(opuId);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Opu ID is invalid: " + s);
            deviceInfo.sessionId = 0;
        }

        String uid = OGApplication.getInstance().getSessionState().loggedInUser;

        try {
            deviceInfo.uid = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            Log.w(TAG, "User ID is invalid: " + uid);
            deviceInfo.uid = 0;
        }

        loadDeviceConfig();
        wifiSwitcher = new WifiSwitcher(this);
        activationManager = ActivationManager.getInstance();
    }


    @Override
    protected void onPause() {
        // Drops a pending follow-up (what 12) so it is not delivered after the activity leaves the
        // foreground; the activation timeout (what 11) stays queued.
        handler.removeMessages(12);
        super.onPause();
        CommandSender.getInstance().removeListener(getClass().getName());
    }

    @Override
    public void onBackPressed() {

        // Go back one page; the wizard is closed only from the first page
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    public void onClose(View v) {
        applyApSsid();
        finish();
    }

    @Override
    public void openPhoneVerify() {
        // Advances one page after 100 ms through PageAdvanceRunnable; posting to the pager runs it
        // on the UI thread.
        viewPager.postDelayed(new PageAdvanceRunnable(this), 100);
    }

    public void onNext(View v) {
        StepFragment stepFragment = (StepFragment) pagerAdapter.getStep(viewPager.getCurrentItem());
        stepFragment.onNext();
    }

    //load device config from preference
    private void loadDeviceConfig() {
        String server = RelengConfig.getInstance().getDeviceServerAddress();
        // Only non-release builds let the "c4mi_device" preference override the configured
        // address.
        if (!RelengConfig.getInstance().isReleaseBuild()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            server = sp.getString("c4mi_device", server);
        }

        //set the server and port
        DeviceServer ds = DeviceServer.parse(server);

        deviceInfo.server = ds.host;
        // If the TCP port parses but the UDP port does not, primaryPort is updated and
        // secondaryPort keeps its earlier value; the bad address is only logged.
        try {
            deviceInfo.primaryPort = Integer.parseInt(ds.tcpPort);
            deviceInfo.secondaryPort = Integer.parseInt(ds.udpPort);
        } catch (NumberFormatException nfex) {
            Log.i(TAG, "Port error: " + server);
        }
    }

    @Override
    public void openLogin() {
        //Send add device request
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nextButton.getWindowToken(), 0);

        showProgress(true);
        Log.d(TAG, deviceInfo.toString());
        WifiDeviceActivator activator = new WifiDeviceActivator(this, handler, wifiSwitcher);
        // Returns false only when the phone is not joined to the device's AP. True means the
        // command task was started, and the outcome arrives later on the handler as what 1.
        boolean sent = activator.activate(deviceInfo);

        if (!sent) {
            showProgress(false);
            int promptId = needsLoginRedirect() == 1 ? R.string.wifi_not_connect_ipcam :
                    R.string.wifi_not_connect_sensor;
            Toast.makeText(this, promptId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fixed at 1. StepFragment.onAttach also reads it as flowType, requestActivation sends it as
     * the activation type, and openLogin uses it to pick the camera prompt.
     */
    public int needsLoginRedirect() {
        return 1;
    }

    public StepPagerAdapter buildPostPages() {
        List<StepFragment> fragments = new ArrayList<StepFragment>();
        fragments.add(StepFragment.newInstance(R.layout.cda_guide_ipcam_post_virtual));
        StepPagerAdapter adapter = new StepPagerAdapter(getFragmentManager());
        adapter.setPages(fragments);
        return adapter;
    }

    @Override
    public boolean requestActivation() {
        // A null serial number ends the wizard, because showMessage's OK button finishes the
        // activity.
        if (deviceInfo.serialNumber == null) {
            showMessage(getString(R.string.invalid_sn));
            return false;
        }

        showProgress(true);
        //schedule a timeout for 15 seconds
        scheduleTimeout(15);
        // The timeout (what 11) was queued just above. WifiActivationListener removes it with
        // cancelTimeout when the acknowledgement arrives; otherwise it fires after 15 × 1000 =
        // 15000 ms.
        activationManager.setListener(new WifiActivationListener(this));
        activationManager.sendRequestActivation(needsLoginRedirect(), deviceInfo.serialNumber, null, opuId);
        return true;
    }

    private void scheduleTimeout(int t) {
        handler.sendEmptyMessageDelayed(11, t * 1000);
    }

    final void cancelTimeout() {
        handler.removeMessages(11);
    }

    private String errorMessage(int code) {
        Integer msgId = ErrorCodes.errorMessages.get(code);
        return msgId == null ? getString(R.string.add_device_fail) : getString(msgId);
    }

    final void handleError(int code) {
        activationManager.setListener((ActivationListener) null);
        showProgress(false);

        switch (code) {
            case 11:
                showMessage(getString(R.string.cda_timeout));
                break;
            case 6201:
            case 6202:
                // These two codes do not end the wizard. skipAutoLogin is set, the next page
                // opens, and the current Wi-Fi connection decides whether applyApSsid will still
                // record the device AP.
                skipAutoLogin = true;
                waitForReconnect = NetworkUtils.isWifiConnected(this);
                openPhoneVerify();
                break;
            default:
                showMessage(errorMessage(code));
        }
    }

    private void showProgress(boolean b) {
        if (b) {
            progressLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    public void showMessage(String s) {
        // The dialog is not cancelable, so the only exit is OK, which dismisses it and finishes
        // the activity.
        dialog = DragonNotifier.createDialog(this, R.string.notic, s, R.string.ok, new DismissAndFinishListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void onActivationResult(BooleanStringPair result) {
        skipAutoLogin = false;
        applyApSsid();

        // On success, the step pages are replaced by the single finish page, Next becomes Close,
        // and a follow-up (what 12) is posted for 6 seconds later; onPause removes it if the
        // activity pauses first.
        if (result.flag) {
            //update the page, which shows the finish button
            pagerAdapter = buildPostPages();
            viewPager.setAdapter(pagerAdapter);
            nextButton.setText(R.string.close);
            nextButton.setOnClickListener(new WifiFinishClickListener(this));

            //schedule a follow-up message in 6 seconds
            handler.sendEmptyMessageDelayed(12, 6000);
        } else {
            showMessage(getString(R.string.add_device_fail));
        }

        showProgress(false);
    }


    // Set AP SSID to be used for WiFi reconnect
    private void applyApSsid() {
        // The device SSID is stored in the session for the reconnect wait only when no user is
        // logged in, waitForReconnect still holds, and the phone is not already on the device AP.
        if (!OGApplication.getInstance().getSessionState().isLoggedIn &&
                waitForReconnect && !NetworkUtils.isConnectedTo(this, deviceInfo.device)) {
            Log.i(TAG, "Set device AP SSID to C4miApp for reconnect waiting");
            OGApplication.getInstance().getSessionState().apName = deviceInfo.device;
        }
    }


    //wizard host methods
    @Override
    public String getDeviceName() {
        return deviceInfo.routerHost;
    }

    @Override
    public void setSerialNumber(String sn) {
        deviceInfo.serialNumber = sn;

        // The AP name is derived once, and only from a non-empty serial. Example: "ABC123456789"
        // gives "miife_456789"; a shorter serial such as "1234" is used whole, giving
        // "miife_1234".
        if (TextUtils.isEmpty(deviceInfo.device) && !TextUtils.isEmpty(sn)) {
            deviceInfo.device = "miife_" +
                    sn.substring(Math.max(0, sn.length() - 6), sn.length());
        }
    }

    @Override
    public String getApSsid() {
        return deviceInfo.device;
    }

    @Override
    public void setDeviceName(String ssid) {
        deviceInfo.routerHost = ssid;
    }

    @Override
    public void setDevicePassword(String password) {
        deviceInfo.routerName = password;
    }

    @Override
    public void setRebootPending(boolean flag) {
        deviceInfo.secure = flag;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        if (selectedPage != -1) {
            pagerAdapter.getStep(selectedPage).onDeselected();
        }
        pagerAdapter.getStep(position).onSelected();
        selectedPage = position;

        Log.d(TAG, "Selected page index is " + selectedPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void setNextButton(int textId, int visibility) {
        nextButton.setText(getString(textId));
        nextButton.setVisibility(visibility);
    }
}
