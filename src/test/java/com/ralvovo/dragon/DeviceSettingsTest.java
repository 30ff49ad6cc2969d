package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.text;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.device.OGDeviceListActivity;
import com.ralvovo.dragon.device.OGDeviceModifyIpcamActivity;
import com.ralvovo.dragon.device.OGDeviceModifyOpuActivity;
import com.ralvovo.dragon.device.OGDeviceModifySensorActivity;
import com.ralvovo.dragon.device.OGInactivePeriodModifyActivity;
import com.ralvovo.dragon.device.OGLocatorUpdateIntervalModifyActivity;
import com.ralvovo.dragon.device.OGMotionSensitivityModifyActivity;
import com.ralvovo.dragon.device.OGResolutionModifyActivity;
import com.ralvovo.dragon.device.OGSirenDelayActivity;
import com.ralvovo.dragon.device.OGTimezoneSelectActivity;
import com.ralvovo.dragon.device.OGTurnOnTrioSensorsActivity;
import com.ralvovo.dragon.device.OGWifiApListActivity;
import com.ralvovo.dragon.device.OGWifiApModifyActivity;
import com.ralvovo.dragon.temperature.OGNetXThermostatSettingsActivity;
import com.ralvovo.model.Identified;
import com.triggertrap.seekarc.SeekArc;

import java.util.Arrays;
import java.util.TimeZone;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/**
 * The settings of a hub, a camera, its Wi-Fi, sensors and a thermostat, each changed on its screen,
 * answered and kept by the stand-in, and shown again after signing in again (a fresh device list).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest
{
    /** The stand-in's devices (devices.txt). */
    private static final String CAMERA = "30001";
    private static final String CAMERA_NAME = "Front Door Camera";
    private static final String TRIO = "40031";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    private static View root(Activity screen)
    {
        return screen.getWindow().getDecorView();
    }

    /** Taps a row of a list screen, as a person does: on the row's view. */
    private static void tapRow(ListView rows, int position)
    {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    private static void confirm()
    {
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForText(Activity screen, int id, String expected)
    {
        waitFor(() -> expected.equals(text(screen, id)) ? true : null);
    }

    /** The hub's settings, from its page header in the device list. */
    private static OGDeviceModifyOpuActivity openHub() throws Exception
    {
        OGDeviceListActivity list = AppDriver.openDeviceList();
        list.findViewById(R.id.device_page_relative_layout).performClick();
        return (OGDeviceModifyOpuActivity) AppDriver.next(list);
    }

    @Test
    public void hubKeepsItsSirenDelayAndTimeZone() throws Exception
    {
        OGDeviceModifyOpuActivity hub = openHub();
        waitForText(hub, R.id.timeZoneText, "Asia/Taipei");

        hub.findViewById(R.id.delayLayout).performClick();
        OGSirenDelayActivity delays = (OGSirenDelayActivity) AppDriver.next(hub);
        tapRow(delays.getListView(), 2);
        String delay = "30 " + hub.getString(R.string.seconds_delay);
        waitForText(hub, R.id.delayName, delay);

        hub.findViewById(R.id.timeZoneLayout).performClick();
        OGTimezoneSelectActivity zones = (OGTimezoneSelectActivity) AppDriver.next(hub);
        tapRow(zones.getListView(), Arrays.asList(TimeZone.getAvailableIDs()).indexOf("Europe/Paris"));
        confirm();
        waitFor(() -> StandIn.control.received.contains("SET_TIME_ZONE") ? true : null);

        AppDriver.signOut();
        OGDeviceModifyOpuActivity again = openHub();
        waitForText(again, R.id.timeZoneText, "Europe/Paris");
        waitForText(again, R.id.delayName, delay);
    }

    @Test
    public void cameraListsItsResolutionsAndKeepsItsMotionSensitivity() throws Exception
    {
        OGDeviceModifyIpcamActivity camera = (OGDeviceModifyIpcamActivity) AppDriver.openDeviceRow(AppDriver.openDeviceList(), CAMERA_NAME);
        waitForText(camera, R.id.resolution_value, camera.getString(R.string.resolution_high));

        camera.findViewById(R.id.resolution_layout).performClick();
        OGResolutionModifyActivity resolutions = (OGResolutionModifyActivity) AppDriver.next(camera);
        ListView rows = waitFor(() -> resolutions.getListView().getCount() == 3 ? resolutions.getListView() : null);
        assertEquals(Arrays.asList(camera.getString(R.string.resolution_hd), camera.getString(R.string.resolution_high),
                camera.getString(R.string.resolution_medium)),
                Arrays.asList(rows.getItemAtPosition(0), rows.getItemAtPosition(1), rows.getItemAtPosition(2)));
        assertEquals(1, rows.getCheckedItemPosition());

        waitFor(() -> DeviceManager.getInstance().getCamera(CAMERA).getPirSensitivity() == 50 ? true : null);
        camera.findViewById(R.id.motion_sensitivity_layout).performClick();
        OGMotionSensitivityModifyActivity motion = (OGMotionSensitivityModifyActivity) AppDriver.next(camera);
        SeekBar bar = (SeekBar) motion.findViewById(R.id.sensitivity_seek_bar);
        assertEquals(50, bar.getProgress());
        bar.setProgress(80);
        motion.onStopTrackingTouch(bar);
        waitFor(() -> StandIn.control.received.contains("SET_MOTION_CONFIG") ? true : null);
        getInstrumentation().callActivityOnPause(motion);
        getInstrumentation().callActivityOnResume(motion);
        assertEquals(80, bar.getProgress());
        assertEquals("80%", text(motion, R.id.sensitivity_value));

        AppDriver.signOut();
        camera = (OGDeviceModifyIpcamActivity) AppDriver.openDeviceRow(AppDriver.openDeviceList(), CAMERA_NAME);
        waitFor(() -> DeviceManager.getInstance().getCamera(CAMERA).getPirSensitivity() == 80 ? true : null);
        camera.findViewById(R.id.motion_sensitivity_layout).performClick();
        OGMotionSensitivityModifyActivity again = (OGMotionSensitivityModifyActivity) AppDriver.next(camera);
        assertEquals(80, ((SeekBar) again.findViewById(R.id.sensitivity_seek_bar)).getProgress());
        assertEquals("80%", text(again, R.id.sensitivity_value));
    }

    @Test
    public void recordingOnACameraWithoutStorageIsRefused() throws Exception
    {
        OGDeviceModifyIpcamActivity camera = (OGDeviceModifyIpcamActivity) AppDriver.openDeviceRow(AppDriver.openDeviceList(), CAMERA_NAME);
        // the last of the camera's replies to the screen's requests
        waitForText(camera, R.id.resolution_value, camera.getString(R.string.resolution_high));
        ToggleButton record = (ToggleButton) camera.findViewById(R.id.continuous_record_toggle);

        record.performClick();

        assertEquals(camera.getString(R.string.storage_unavailable), AppDriver.latestDialogMessage());
        assertFalse(record.isChecked());
    }

    @Test
    public void addedWifiNetworkIsListedChosenAndRemoved() throws Exception
    {
        OGDeviceModifyIpcamActivity camera = (OGDeviceModifyIpcamActivity) AppDriver.openDeviceRow(AppDriver.openDeviceList(), CAMERA_NAME);
        waitForText(camera, R.id.wifi_network_name, "HomeNet");
        camera.findViewById(R.id.wifi_network_layout).performClick();
        OGWifiApListActivity wifi = (OGWifiApListActivity) AppDriver.next(camera);
        waitFor(() -> findText(root(wifi), "HomeNet"));

        // the last row adds a network by name
        ListView rows = (ListView) wifi.findViewById(R.id.wifi_ap_list);
        tapRow(rows, rows.getCount() - 1);
        OGWifiApModifyActivity add = (OGWifiApModifyActivity) AppDriver.next(wifi);
        AppDriver.type(add, R.id.ssid_edit, "Attic AP");
        AppDriver.type(add, R.id.password, "attic-key");
        AppDriver.tapActionBarItem(add);
        confirm();

        waitFor(() -> add.isFinishing() ? true : null);
        waitFor(() -> findText(root(wifi), "Attic AP"));

        // the saved networks follow their header: HomeNet, then Attic AP
        tapRow(rows, 2);
        waitForText(camera, R.id.wifi_network_name, "Attic AP");

        // its arrow opens it for editing, where it is removed from this camera
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.wifi_network_arrow).performClick();
        OGWifiApModifyActivity edit = (OGWifiApModifyActivity) AppDriver.next(wifi);
        edit.findViewById(R.id.removeBtn).performClick();
        confirm();
        waitFor(() -> IntStream.range(0, rows.getCount()).noneMatch(row -> "Attic AP".equals(((Identified) rows.getAdapter().getItem(row)).getId())) ? true : null);
    }

    @Test
    public void sensorKeepsItsInactivePeriodAndLocatorInterval() throws Exception
    {
        OGDeviceListActivity list = AppDriver.openDeviceList();
        OGDeviceModifySensorActivity inactivity = (OGDeviceModifySensorActivity) AppDriver.openDeviceRow(list, "Bedroom Inactivity");
        assertEquals("12 hours", text(inactivity, R.id.inactive_hour));
        inactivity.findViewById(R.id.inactiveLayout).performClick();
        OGInactivePeriodModifyActivity hours = (OGInactivePeriodModifyActivity) AppDriver.next(inactivity);
        ListView hoursList = (ListView) hours.findViewById(R.id.hours_list);
        assertEquals(12, hoursList.getCheckedItemPosition());
        tapRow(hoursList, 5);
        waitFor(() -> StandIn.control.received.contains("SET_INACTIVE_PERIOD") ? true : null);

        OGDeviceModifySensorActivity locator = (OGDeviceModifySensorActivity) AppDriver.openDeviceRow(list, "Grandpa Locator");
        waitForText(locator, R.id.locator_update_interval_value, "5 minutes");
        locator.findViewById(R.id.locator_update_interval_layout).performClick();
        OGLocatorUpdateIntervalModifyActivity intervals = (OGLocatorUpdateIntervalModifyActivity) AppDriver.next(locator);
        tapRow(intervals.getListView(), 2);
        waitForText(locator, R.id.locator_update_interval_value, "15 minutes");

        AppDriver.signOut();
        list = AppDriver.openDeviceList();
        waitFor(() -> "5".equals(DeviceManager.getInstance().getSensor("40061").getStatus()) ? true : null);
        assertEquals("5 hours", text(AppDriver.openDeviceRow(list, "Bedroom Inactivity"), R.id.inactive_hour));
        waitForText(AppDriver.openDeviceRow(list, "Grandpa Locator"), R.id.locator_update_interval_value, "15 minutes");
    }

    @Test
    public void thermostatShowsItsDegreesAndKeepsAnUpdate() throws Exception
    {
        OGNetXThermostatSettingsActivity thermostat = openThermostat();
        waitForText(thermostat, R.id.temperature_degrees, "72");
        assertEquals("68", text(thermostat, R.id.temperature_below_degree));
        assertEquals("78", text(thermostat, R.id.temperature_above_degree));
        assertEquals(R.id.mode_heat_button, ((RadioGroup) thermostat.findViewById(R.id.thermostat_mode_segment)).getCheckedRadioButtonId());
        assertEquals(R.id.fan_auto_button, ((RadioGroup) thermostat.findViewById(R.id.thermostat_fan_segment)).getCheckedRadioButtonId());

        // heat to 66, cool to 80, in cool mode, after the screen was left and came back
        getInstrumentation().callActivityOnPause(thermostat);
        getInstrumentation().callActivityOnResume(thermostat);
        SeekArc arc = (SeekArc) thermostat.findViewById(R.id.seekArc);
        arc.setLowValue(66);
        arc.setHighValue(80);
        ((RadioGroup) thermostat.findViewById(R.id.thermostat_mode_segment)).check(R.id.mode_cool_button);
        thermostat.findViewById(R.id.update_button).performClick();
        waitFor(() -> StandIn.control.received.contains("SENSORDATACTRL") ? true : null);
        waitForText(thermostat, R.id.temperature_below_degree, "66");

        AppDriver.signOut();
        OGNetXThermostatSettingsActivity again = openThermostat();
        waitForText(again, R.id.temperature_below_degree, "66");
        assertEquals("80", text(again, R.id.temperature_above_degree));
        assertEquals(R.id.mode_cool_button, ((RadioGroup) again.findViewById(R.id.thermostat_mode_segment)).getCheckedRadioButtonId());
    }

    /** The thermostat's settings, from the home screen's temperature tile. */
    private static OGNetXThermostatSettingsActivity openThermostat() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        home.adapter.getView(8, null, home.gridView).findViewById(R.id.grid_item_layout).performClick();
        Activity temperatures = AppDriver.next(home);
        View row = waitFor(() -> findText(root(temperatures), "Hallway Thermostat"));
        while (row.getId() != R.id.disclosure_item_layout)
            row = (View) row.getParent();
        row.performClick();
        return (OGNetXThermostatSettingsActivity) AppDriver.next(temperatures);
    }

    @Test
    public void trioAlertBitsAreShownAgainAfterSigningInAgain() throws Exception
    {
        OGTurnOnTrioSensorsActivity trio = openTrio("1");
        ListView rows = trio.getListView();
        // a row for each of the two bits, named as the sensor's temperature screen names them
        assertEquals(2, rows.getCount());
        assertEquals(Arrays.asList(trio.getString(R.string.temperature_contact_alert), trio.getString(R.string.temperature_motion_alert)),
                Arrays.asList(rows.getItemAtPosition(0), rows.getItemAtPosition(1)));
        assertTrue(rows.isItemChecked(0));
        assertFalse(rows.isItemChecked(1));

        tapRow(rows, 1);
        AppDriver.tapActionBarItem(trio);
        assertTrue(trio.isFinishing());
        waitFor(() -> StandIn.control.received.contains("SET_SENSOR_CONFIG") ? true : null);

        AppDriver.signOut();
        OGTurnOnTrioSensorsActivity again = openTrio("3");
        assertTrue(again.getListView().isItemChecked(0));
        assertTrue(again.getListView().isItemChecked(1));
        // the alert bits are not the sensor's low temperature
        assertEquals("50", DeviceManager.getInstance().getSensor(TRIO).getLoTemp());
    }

    /** The climate sensor's "Turn on sensors" screen, once the sensor has reported these alert bits. */
    private static OGTurnOnTrioSensorsActivity openTrio(String bits) throws Exception
    {
        OGDeviceListActivity list = AppDriver.openDeviceList();
        waitFor(() -> bits.equals(DeviceManager.getInstance().getSensor(TRIO).getEnableCode()) ? true : null);
        OGDeviceModifySensorActivity climate = (OGDeviceModifySensorActivity) AppDriver.openDeviceRow(list, "Living Room Climate");
        climate.findViewById(R.id.turn_on_trio_sensors_layout).performClick();
        return (OGTurnOnTrioSensorsActivity) AppDriver.next(climate);
    }
}
