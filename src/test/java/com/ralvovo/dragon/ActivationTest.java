package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.google.zxing.client.android.CaptureActivity;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.activation.OGActivateActivity;
import com.ralvovo.dragon.activation.OGGuideActivity;
import com.ralvovo.dragon.locator.OGBaiduMapActivity;
import com.ralvovo.dragon.locator.OGLRGLocatorActivity;
import com.ralvovo.dragon.message.MessageFactory;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest
{
    /** The stand-in's hub, its serial number and its locator sensor (devices.txt). */
    private static final String HUB = "20001";
    private static final String HUB_SN = "HUB-20001";
    private static final String LOCATOR = "40020";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The guide the device list's "+" menu opens for a new hub (0) or a camera under a hub that is not virtual (1). */
    private static OGGuideActivity openGuide(OGFamilyAppActivity home, int guideType, int activationType)
    {
        Intent intent = new Intent(home, OGGuideActivity.class);
        intent.putExtra("GUIDE_TYPE", guideType);
        intent.putExtra("ACTIVATION_TYPE", activationType);
        intent.putExtra("OPU_ID", HUB);
        return (OGGuideActivity) AppDriver.start(intent);
    }

    /** Taps the guide's next button page after page until it opens the activation screen. */
    private static OGActivateActivity activateFrom(OGGuideActivity guide)
    {
        for (int i = 0; i < 5 && shadowOf(guide).peekNextStartedActivity() == null; i++)
        {
            waitFor(() -> ((android.view.ViewGroup) guide.findViewById(R.id.pager)).getChildCount() > 0 ? true : null);
            guide.findViewById(R.id.relative_layout_cda_next).performClick();
        }
        return (OGActivateActivity) AppDriver.next(guide);
    }

    @Test
    public void newHubIsFoundOverWifiAndActivated() throws Exception
    {
        // the new hub joins the account for good: a user whose hubs no other test counts
        OGFamilyAppActivity home = AppDriver.home("0913000013", "adder");
        // the phone is on Wi-Fi and hears one hub in set-up mode
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("PELLENOR_C4MI", "00:11:22:33:44:55", "[WPA2]", -40, 2412)));

        OGActivateActivity activate = activateFrom(openGuide(home, 0, 0));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        waitFor(() -> activate.isFinishing() ? true : null);
        assertTrue(StandIn.control.received.contains("REQUEST_ACTIVATION"));
        assertEquals(Activity.RESULT_OK, shadowOf(activate).getResultCode());
        String newHub = shadowOf(activate).getResultIntent().getStringExtra("OpuUid");
        assertNotNull(newHub);
        assertFalse(newHub.equals(HUB));
        waitFor(() -> ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanningAHubAlreadyInTheAccountIsRefused() throws Exception
    {
        OGActivateActivity activate = activateFrom(openGuide(AppDriver.home(), 5, 1));
        // the scanner opens; it reads the serial number of the user's own hub
        ShadowActivity.IntentForResult scanner = waitFor(() -> shadowOf(activate).peekNextStartedActivityForResult());
        assertEquals(new ComponentName(activate, CaptureActivity.class), scanner.intent.getComponent());
        Intent scanned = new Intent();
        scanned.putExtra("SCAN_RESULT", HUB_SN);
        scanned.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(activate).receiveResult(shadowOf(activate).getNextStartedActivityForResult().intent, Activity.RESULT_OK, scanned);

        assertEquals(activate.getString(R.string.cda_code_7431), AppDriver.latestDialogMessage());
        assertTrue(StandIn.control.received.contains("REQUEST_ACTIVATION"));
    }

    /** The locator home tile lists the hub's locator; its row opens the map with the sensor's last position. */
    private static OGBaiduMapActivity openLocatorMap() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        home.adapter.getView(7, null, home.gridView).findViewById(R.id.grid_item_layout).performClick();
        OGLRGLocatorActivity locator = (OGLRGLocatorActivity) AppDriver.next(home);
        View row = waitFor(() -> findText(locator.getWindow().getDecorView(), "Grandpa Locator"));
        assertNotNull(row);
        while (row.findViewById(R.id.disclosure_item_layout) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.disclosure_item_layout).performClick();
        return (OGBaiduMapActivity) AppDriver.next(locator);
    }

    private static BaiduMap mapOf(OGBaiduMapActivity screen)
    {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.bmapView)).getBaiduMap();
    }

    @Test
    public void locatorShowsTheLastPosition() throws Exception
    {
        OGBaiduMapActivity map = openLocatorMap();
        MarkerOptions marker = waitFor(() -> mapOf(map).getOverlays().isEmpty() ? null : mapOf(map).getOverlays().get(0));
        assertEquals(25.0330, marker.getPosition().latitude, 1e-6);
        assertEquals(121.5654, marker.getPosition().longitude, 1e-6);
        assertEquals(map.getString(R.string.last_updated), marker.getTitle());
        assertTrue(StandIn.control.received.contains("LRG_GET_LOCATION"));
    }

    private static String pushText(String payload)
    {
        Bundle bundle = new Bundle();
        bundle.putString("cn.jpush.android.MESSAGE", payload);
        return MessageFactory.getInstance().getMessageText(RuntimeEnvironment.getApplication(), bundle);
    }

    @Test
    public void pushMessagesBecomeTexts()
    {
        assertEquals("Home Hub was disarmed by Mom.", pushText("IDENTIFIER=ARM_OFF_BY|OPU_NAME=Home Hub|BY=Mom"));
        assertEquals("Home Hub is disarmed.", pushText("IDENTIFIER=ARM_OFF|OPU_NAME=Home Hub"));
        // a notice the app does not know gives no text
        assertEquals("", pushText("IDENTIFIER=NO_SUCH_NOTICE|OPU_NAME=Home Hub"));
    }
}
