package com.ralvovo.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    /** What the command listeners heard: "success" or "error <code>". */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

    @Before
    public void startServers() throws Exception
    {
        StandIn.start();
        StandIn.control.received.clear();
        CommandSender.getInstance().addListener("test", new CommandListener()
        {
            public void onSuccess() { heard.add("success"); }
            public void onError(int errorCode) { heard.add("error " + errorCode); }
            public void onTimeout(long commandType) { }
            public void onStatus(String cmdType, int value) { }
            public void onNotice(String cmdType, String value) { }
            public void onMessage(String cmdType, String value) { }
        });
    }

    @After
    public void logout()
    {
        CommandSender.getInstance().removeListener("test");
        CommandSender.getInstance().disconnect();
    }

    private String next() throws InterruptedException
    {
        String event = heard.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the login", event);
        return event;
    }

    static <T> T waitFor(Supplier<T> value) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null)
                return result;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void loginReachesTheListenersAndFetchesTheDeviceList() throws Exception
    {
        AccountStore.getInstance().connect(RuntimeEnvironment.getApplication(), "0912345678", "secret");

        assertEquals("success", next());
        assertTrue(OGApplication.getInstance().getSessionState().isLoggedIn);
        assertEquals("10001", OGApplication.getInstance().getSessionState().loggedInUser);

        // the list being parsed is hidden from getDevicesCopy until it is whole
        waitFor(() -> DeviceManager.getInstance().getDevicesCopy().isEmpty() ? null : true);
        OpuInfo hub = DeviceManager.getInstance().getDevice("20001");
        assertEquals("Home Hub", hub.getOpuType());
        IpcamInfo camera = DeviceManager.getInstance().getCamera("30001");
        assertEquals("Front Door Camera", camera.getDisplayName());
        SensorInfo sensor = DeviceManager.getInstance().getSensor("40002");
        assertEquals("Living Room Motion", sensor.getDisplayName());
        assertEquals("PIR", sensor.getTypeName());
        // asked for once the list is whole
        waitFor(() -> StandIn.control.received.contains("GET_SERVICE_POLICY") ? true : null);
    }

    @Test
    public void wrongPasswordReachesTheListenersAsTheServersError() throws Exception
    {
        AccountStore.getInstance().connect(RuntimeEnvironment.getApplication(), "0912345678", "wrong");

        assertEquals("error 1", next());
        assertFalse(OGApplication.getInstance().getSessionState().isLoggedIn);
    }

    @Test
    public void droppedConnectionIsReportedAsAnError() throws Exception
    {
        AccountStore.getInstance().connect(RuntimeEnvironment.getApplication(), "0912345678", "secret");
        assertEquals("success", next());
        // let the requests that follow the login be answered, so the close is a clean one
        waitFor(() -> DeviceManager.getInstance().getDevicesCopy().isEmpty() ? null : true);
        Thread.sleep(500);

        StandIn.control.dropConnections();

        assertEquals("error 0", next());
        assertFalse(OGApplication.getInstance().getSessionState().isLoggedIn);
    }
}
