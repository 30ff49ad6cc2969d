package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.returnResult;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.activation.AddIpcamActivity;
import com.ralvovo.dragon.activation.OGActivateActivity;
import com.ralvovo.dragon.activation.OGGuideActivity;
import com.ralvovo.dragon.activation.OGSubActivateActivity;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.device.OGDeviceListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandIn;

/**
 * Adding hubs, cameras and sensors from the device list's "+" menu, with the stand-in's users
 * 0913000013 (Cabin Hub) and 0913000014 (Cloud Hub, which takes Wi-Fi devices) and the devices in
 * no account yet (devices.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest
{
    private static final String CABIN_USER = "0913000013";
    private static final String CLOUD_USER = "0913000014";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    private static View root(Activity screen)
    {
        return screen.getWindow().getDecorView();
    }

    /** Signs in as the user and opens the device list from the drawer on the page of this hub. */
    private static OGDeviceListActivity openList(String user, String hub) throws Exception
    {
        OGDeviceListActivity list = (OGDeviceListActivity) AppDriver.openDrawerEntry(AppDriver.home(user, "adder"), 1);
        listShows(list, hub);
        return list;
    }

    /** Taps the list's "+" and picks the entry with this label; returns the screen it opens. */
    private static Activity add(OGDeviceListActivity list, int label)
    {
        AppDriver.tapActionBarItem(list);
        View item = waitFor(() -> popup() == null ? null : findText(popup().getContentView(), list.getString(label)));
        while (!item.isClickable())
            item = (View) item.getParent();
        item.performClick();
        return AppDriver.next(list);
    }

    private static PopupWindow popup()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the guide's next button page after page until it starts a screen or closes. */
    private static void throughGuide(OGGuideActivity guide)
    {
        for (int i = 0; i < 5 && shadowOf(guide).peekNextStartedActivity() == null && !guide.isFinishing(); i++)
        {
            waitFor(() -> ((ViewPager) guide.findViewById(R.id.pager)).getChildCount() > 0 ? true : null);
            guide.findViewById(R.id.relative_layout_cda_next).performClick();
        }
    }

    /** The scanner the screen opened, answered as the camera would: a serial number read, or a timeout (1). */
    private static void scan(Activity screen, int resultCode, String serial)
    {
        ShadowActivity.IntentForResult scanner = waitFor(() -> shadowOf(screen).getNextStartedActivityForResult());
        shadowOf(screen).getNextStartedActivity();
        Intent result = new Intent();
        result.putExtra("SCAN_RESULT", serial);
        result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(screen).receiveResult(scanner.intent, resultCode, result);
    }

    /** The device list shows a hub page or a device row with this name, once the app has the new list. */
    private static void listShows(OGDeviceListActivity list, String name)
    {
        ViewPager hubs = (ViewPager) list.findViewById(R.id.devicePager);
        waitFor(() -> {
            for (int page = 0; page < hubs.getAdapter().getCount(); page++)
            {
                hubs.setCurrentItem(page, false);
                if (findText(root(list), name) != null)
                    return true;
            }
            return null;
        });
    }

    /** The phone's Wi-Fi: connected, to this network, hearing these networks (ssid, bssid pairs). */
    private static WifiManager wifi(String ssid, String... heard)
    {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (int i = 0; i < heard.length; i += 2)
            results.add(ShadowScanResult.newInstance(heard[i], heard[i + 1], "[WPA2-PSK-CCMP]", -40, 2412));
        shadowOf(manager).setScanResults(results);
        join(manager, ssid);
        return manager;
    }

    private static void join(WifiManager manager, String ssid)
    {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(manager).setConnectionInfo(info);
    }

    @Test
    public void hubFoundOverWifiJoinsTheListAndTheArmScreen() throws Exception
    {
        OGDeviceListActivity list = openList(CABIN_USER, "Cabin Hub");
        // the phone hears one hub in set-up mode: Barn Hub's access point
        OGGuideActivity guide = addHeardHub(list, "00:11:22:33:44:66");
        OGActivateActivity activate = (OGActivateActivity) AppDriver.next(guide);
        returnResult(guide, activate);
        // the guide tells that the hub was added; its last page opens the arm screen on the new hub
        throughGuide(guide);
        OGArmActivity arm = (OGArmActivity) AppDriver.next(guide);

        assertTrue(StandIn.control.received.contains("CONFIRM_ACTIVATION_ACK"));
        waitFor(() -> "Barn Hub".equals(AppDriver.text(arm, R.id.gd_action_bar_title)) ? true : null);
        listShows(list, "Barn Hub");
    }

    @Test
    public void hubOfAnotherAccountIsRefusedAsSuch() throws Exception
    {
        OGDeviceListActivity list = openList(CABIN_USER, "Cabin Hub");
        // the phone hears one hub in set-up mode: Cloud Hub's access point, a hub of 0913000014
        AppDriver.next(addHeardHub(list, "00:11:22:33:44:77"));
        AppDriver.dialogShowing(list.getString(R.string.cda_code_301));
    }

    /** On the home Wi-Fi, hearing one hub's access point, adds a hub from the list: the guide, at its activation screen. */
    private static OGGuideActivity addHeardHub(OGDeviceListActivity list, String hubBssid)
    {
        wifi("HomeNet", "HomeNet", "00:aa:bb:cc:dd:01", "PELLENOR_C4MI", hubBssid);
        OGGuideActivity guide = (OGGuideActivity) add(list, R.string.new_opu);
        throughGuide(guide);
        return guide;
    }

    @Test
    public void cameraTypedInByHandJoinsItsHub() throws Exception
    {
        OGDeviceListActivity list = openList(CABIN_USER, "Cabin Hub");
        OGGuideActivity guide = (OGGuideActivity) add(list, R.string.ip_camera);
        throughGuide(guide);
        OGActivateActivity activate = (OGActivateActivity) AppDriver.next(guide);
        // the scanner reads nothing in time, so the serial number is typed in
        scan(activate, 1, null);
        OGSubActivateActivity typed = (OGSubActivateActivity) AppDriver.next(activate);
        AppDriver.type(typed, R.id.subActivateEditText, "CAM-130001");
        typed.findViewById(R.id.relative_layout_cda_next).performClick();
        returnResult(activate, typed);
        returnResult(guide, activate);
        throughGuide(guide);

        assertTrue(guide.isFinishing());
        listShows(list, "Shed Camera");
    }

    @Test
    public void unknownCameraAndAddedSensorAreRefusedWithTheirOwnMessages() throws Exception
    {
        OGDeviceListActivity list = openList(CABIN_USER, "Cabin Hub");
        refused(list, R.string.ip_camera, "CAM-139999", R.string.cda_code_7424);
        refused(list, R.string.sensor, "SEN-130002", R.string.cda_code_7431);
        // a sensor's serial number is no camera's: refused as not found, and the sensor stays in no account
        refused(list, R.string.ip_camera, "SEN-141002", R.string.cda_code_7424);
        assertTrue(StandIn.control.devicesOf(null).stream().anyMatch(device -> device.get(0)[1].equals("40141")));
    }

    /** Scans this serial number on the activation screen of the "+" entry; it refuses it with this message and closes. */
    private static void refused(OGDeviceListActivity list, int entry, String serial, int message)
    {
        OGGuideActivity guide = (OGGuideActivity) add(list, entry);
        throughGuide(guide);
        OGActivateActivity activate = (OGActivateActivity) AppDriver.next(guide);
        scan(activate, Activity.RESULT_OK, serial);
        AppDriver.dialogShowing(list.getString(message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activate.isFinishing() ? true : null);
    }

    @Test
    public void wifiCameraWizardRunsToItsEnd() throws Exception
    {
        OGDeviceListActivity list = openList(CLOUD_USER, "Cloud Hub");
        WifiManager manager = wifi("HomeNet", "HomeNet", "00:aa:bb:cc:dd:02");
        // the phone's gateway on the camera's own access point is the stand-in camera
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(manager).setDhcpInfo(dhcp);

        AddIpcamActivity wizard = toNetworkPage(list, manager, "CAM-141001", "miife_141001");
        ViewPager pages = (ViewPager) wizard.findViewById(R.id.pager);
        ListView networks = waitFor(() -> {
            ListView view = (ListView) wizard.findViewById(R.id.ap_list);
            return view.getAdapter().getCount() > 0 ? view : null;
        });
        networks.performItemClick(null, 0, 0);
        turnedTo(pages, 4);
        assertEquals("HomeNet", AppDriver.text(wizard, R.id.ap_ssid));
        AppDriver.type(wizard, R.id.ap_key, "home-key");
        wizard.findViewById(R.id.action_button).performClick();

        // the camera took the network and came online under the user and hub its config names: the
        // wizard ends on its close button
        waitFor(() -> wizard.getString(R.string.close).equals(AppDriver.text(wizard, R.id.action_button)) ? true : null);
        wizard.findViewById(R.id.action_button).performClick();
        assertTrue(wizard.isFinishing());
        listShows(list, "Garden Camera");
    }

    @Test
    public void wifiScanThatHearsNoNetworkEndsTheWizardsSearch() throws Exception
    {
        OGDeviceListActivity list = openList(CLOUD_USER, "Cloud Hub");
        // the phone hears no network at all
        WifiManager manager = wifi("HomeNet");

        AddIpcamActivity wizard = toNetworkPage(list, manager, "CAM-142001", "miife_142001");
        View searching = wizard.findViewById(R.id.ap_list_in_progress);
        assertEquals(View.VISIBLE, searching.getVisibility());
        // the phone's scan ends, having heard nothing
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(() -> searching.getVisibility() == View.GONE ? true : null);
        assertEquals(0, ((ListView) wizard.findViewById(R.id.ap_list)).getAdapter().getCount());
    }

    /** Runs the camera wizard with this serial up to its page of the networks the camera hears. */
    private static AddIpcamActivity toNetworkPage(OGDeviceListActivity list, WifiManager manager, String serial, String accessPoint)
    {
        AddIpcamActivity wizard = (AddIpcamActivity) add(list, R.string.ip_camera);
        ViewPager pages = (ViewPager) wizard.findViewById(R.id.pager);
        wizard.findViewById(R.id.action_button).performClick();
        turnedTo(pages, 1);
        wizard.findViewById(R.id.action_button).performClick();
        scan(wizard, Activity.RESULT_OK, serial);
        // the hub takes Wi-Fi cameras: the wizard goes on; the phone joins the camera's access point
        turnedTo(pages, 2);
        join(manager, accessPoint);
        wizard.findViewById(R.id.action_button).performClick();
        turnedTo(pages, 3);
        return wizard;
    }

    /** Waits for the wizard's page, letting the clock run (it turns pages 100 ms after asking). */
    private static void turnedTo(ViewPager pages, int page)
    {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pages.getCurrentItem() == page ? true : null;
        });
    }

    @Test
    public void cameraAlreadyInTheAccountIsRefusedByTheWizard() throws Exception
    {
        OGDeviceListActivity list = openList(CLOUD_USER, "Cloud Hub");
        AddIpcamActivity wizard = (AddIpcamActivity) add(list, R.string.ip_camera);
        wizard.findViewById(R.id.action_button).performClick();
        turnedTo((ViewPager) wizard.findViewById(R.id.pager), 1);
        wizard.findViewById(R.id.action_button).performClick();
        scan(wizard, Activity.RESULT_OK, "CAM-140001");

        assertEquals(wizard.getString(R.string.cda_code_7423), AppDriver.latestDialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> wizard.isFinishing() ? true : null);
    }

    @Test
    public void wirelessHubIsSetUpBySmartConfig() throws Exception
    {
        OGDeviceListActivity list = openList(CABIN_USER, "Cabin Hub");
        // the phone is on its home Wi-Fi and hears no hub in set-up mode
        wifi("HomeNet", "HomeNet", "00:aa:bb:cc:dd:03");
        OGGuideActivity guide = (OGGuideActivity) add(list, R.string.new_opu);
        throughGuide(guide);
        OGActivateActivity activate = (OGActivateActivity) AppDriver.next(guide);

        // after three scans the screen offers to set up a wireless hub; yes, with the Wi-Fi's key
        assertEquals(activate.getString(R.string.set_up_wireless_opu), AppDriver.latestDialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog password = waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.ssid_password) != null ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null);
        ((EditText) password.findViewById(R.id.ssid_password)).setText("home-key");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> activate.getString(R.string.system_is_activating).equals(AppDriver.latestDialogMessage()) ? true : null);
        listShows(list, "Wireless Hub");
    }

}
