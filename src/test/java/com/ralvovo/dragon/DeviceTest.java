package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.device.OGDeviceListActivity;
import com.ralvovo.dragon.device.OGDeviceModifySensorActivity;
import com.ralvovo.dragon.device.OGDeviceSaveActivity;
import com.ralvovo.dragon.device.OGTurnOnTrioSensorsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    private static OGDeviceListActivity openList() throws Exception
    {
        return AppDriver.openDeviceList();
    }

    private static View root(Activity screen)
    {
        return screen.getWindow().getDecorView();
    }

    private static OGDeviceModifySensorActivity openSensor(OGDeviceListActivity list, String name)
    {
        return (OGDeviceModifySensorActivity) AppDriver.openDeviceRow(list, name);
    }

    private static OGDeviceSaveActivity openRename(OGDeviceModifySensorActivity sensor)
    {
        sensor.findViewById(R.id.deviceNameLayout).performClick();
        return (OGDeviceSaveActivity) AppDriver.next(sensor);
    }

    @Test
    public void listShowsTheHubCameraAndSensors() throws Exception
    {
        OGDeviceListActivity list = openList();

        assertTrue(StandIn.control.received.contains("IPDLIST"));
        assertNotNull(waitFor(() -> findText(root(list), "Front Door Camera")));
        assertNotNull(findText(root(list), "Back Door"));
        assertNotNull(findText(root(list), "Living Room Motion"));
    }

    @Test
    public void renamedSensorReachesTheServerAndTheList() throws Exception
    {
        OGDeviceListActivity list = openList();
        OGDeviceModifySensorActivity sensor = openSensor(list, "Garage Side Door");
        OGDeviceSaveActivity save = openRename(sensor);
        assertEquals("Garage Side Door", AppDriver.text(save, R.id.deviceEdit));

        AppDriver.type(save, R.id.deviceEdit, "Workshop Door");
        AppDriver.tapActionBarItem(save);

        waitFor(() -> StandIn.control.received.contains("RENAME_DEVICE") ? true : null);
        assertTrue(save.isFinishing());
        // the settings screen and the list both show the name the server sent back
        waitFor(() -> "Workshop Door".equals(AppDriver.text(sensor, R.id.deviceName)) ? true : null);
        assertNotNull(waitFor(() -> findText(root(list), "Workshop Door")));
        assertEquals("Workshop Door", DeviceManager.getInstance().getSensor("40050").getDisplayName());
    }

    @Test
    public void removedSensorLeavesTheServerAndTheList() throws Exception
    {
        OGDeviceListActivity list = openList();
        OGDeviceModifySensorActivity sensor = openSensor(list, "Guest Room Door");

        sensor.findViewById(R.id.removeBtn).performClick();
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> StandIn.control.received.contains("REMOVE_DEVICE") ? true : null);
        waitFor(() -> sensor.isFinishing() ? true : null);
        waitFor(() -> findText(root(list), "Guest Room Door") == null ? true : null);
        waitFor(() -> DeviceManager.getInstance().getSensor("40051") == null ? true : null);
    }

    @Test
    public void trioSensorSettingsOfferTurningOnItsSensors() throws Exception
    {
        OGDeviceModifySensorActivity trio = openSensor(openList(), "Living Room Climate");
        assertEquals("Living Room Climate", AppDriver.text(trio, R.id.deviceName));
        View turnOn = trio.findViewById(R.id.turn_on_trio_sensors_layout);
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertEquals(View.GONE, trio.findViewById(R.id.locator_update_interval_layout).getVisibility());

        turnOn.performClick();
        assertTrue(AppDriver.next(trio) instanceof OGTurnOnTrioSensorsActivity);
    }

    @Test
    public void emptyNameIsRefusedAndNotSent() throws Exception
    {
        OGDeviceListActivity list = openList();
        OGDeviceModifySensorActivity sensor = openSensor(list, "Back Door");
        OGDeviceSaveActivity save = openRename(sensor);

        AppDriver.type(save, R.id.deviceEdit, "   ");
        AppDriver.tapActionBarItem(save);

        assertEquals(String.format(save.getString(R.string.please_enter_name), save.getString(R.string.displayname)),
                ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());
        assertFalse(StandIn.control.received.contains("RENAME_DEVICE"));
        assertEquals("Back Door", ((TextView) sensor.findViewById(R.id.deviceName)).getText().toString());
    }
}
