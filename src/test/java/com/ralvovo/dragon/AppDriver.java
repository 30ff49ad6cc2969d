package com.ralvovo.dragon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.device.OGDeviceListActivity;
import com.ralvovo.dragon.media.VideoTextureView;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.MenuEntry;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.net.ssl.SSLSocketFactory;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ControlServer;
import standin.StandIn;

/**
 * Drives the app as a person does: the launcher, the sign-in, the home screen's drawer, the
 * screens they open. The stand-in servers answer.
 */
public final class AppDriver
{
    public static final String USER = "0912345678";
    public static final String PASSWORD = "secret";

    /** The screens started and not yet destroyed, oldest first. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    private static int network = ConnectivityManager.TYPE_WIFI;

    private AppDriver()
    {
    }

    /** Runs the main looper until value gives non-null (background threads post to it). */
    public static <T> T waitFor(Supplier<T> value)
    {
        for (int i = 0; i < 300; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null)
                return result;
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts the activity an intent names, through its whole start-up. */
    public static Activity start(Intent intent)
    {
        try
        {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.add(controller);
            return controller.get();
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    /** The screen the given one starts next, started; a screen that finished goes away, as on a device. */
    public static Activity next(Activity from)
    {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens))
        {
            if (screen.get().isFinishing())
                close(screen);
        }
        return start(intent);
    }

    private static void close(ActivityController<? extends Activity> screen)
    {
        screens.remove(screen);
        screen.pause().stop().destroy();
    }

    /** The phone's active network at the next launch (ConnectivityManager.TYPE_*); Wi-Fi unless set. */
    public static void useNetwork(int type)
    {
        network = type;
    }

    /** The launcher of the manifest, with the stand-in servers running. */
    public static OGLoginActivity launch() throws Exception
    {
        StandIn.start();
        // what the server heard is this run's only
        StandIn.control.received.clear();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                network, 0, true, NetworkInfo.State.CONNECTED));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (OGLoginActivity) start(launcher);
    }

    public static void signIn(OGLoginActivity login, String user, String password)
    {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sign_in).performClick();
    }

    /** Signs in as the stand-in's first user and returns the home screen. */
    public static OGFamilyAppActivity home() throws Exception
    {
        return home(USER, PASSWORD);
    }

    /** Signs in as this user of the stand-in and returns the home screen. */
    public static OGFamilyAppActivity home(String user, String password) throws Exception
    {
        OGLoginActivity login = launch();
        signIn(login, user, password);
        return (OGFamilyAppActivity) next(login);
    }

    /**
     * Signs in as this user on a phone another user used. Robolectric hosts one app, so each user's
     * phone is this app again, without what another user's session left: no service plans of that
     * user's hubs (signOut already left no account that signs in by itself).
     */
    public static OGFamilyAppActivity homeAs(String user, String password) throws Exception
    {
        DeviceManager.getInstance().getServices().clear();
        return home(user, password);
    }

    /**
     * Signs in as signIn does, then waits until the app has had a packet named answer from source
     * for each device list it asked for since: it asks twice at sign-in and takes each list on a
     * thread of its own (then asks for its meetings), so a late one would undo what a test does next.
     */
    public static OGFamilyAppActivity settled(Observable source, String answer, Callable<OGFamilyAppActivity> signIn) throws Exception
    {
        StandIn.start();
        // counted from a cleared record, as the sign-in's launch clears it
        StandIn.control.received.clear();
        AtomicInteger answers = new AtomicInteger();
        Observer counter = (observable, packet) -> answers.addAndGet(packet instanceof Packet && answer.equals(((Packet) packet).getToken()) ? 1 : 0);
        source.addObserver(counter);
        OGFamilyAppActivity home = signIn.call();
        waitFor(() -> answers.get() > 0 && answers.get() >= Collections.frequency(StandIn.control.received, "IPDLIST") ? true : null);
        source.deleteObserver(counter);
        return home;
    }

    /** Picks the drawer entry with this id and returns the screen it opens. */
    public static Activity openDrawerEntry(NavigationDrawerActivity home, int id)
    {
        for (int position = 0; position < home.menuAdapter.getCount(); position++)
        {
            Object item = home.menuAdapter.getItem(position);
            if (item instanceof MenuEntry && ((MenuEntry) item).id == id)
            {
                home.menuList.performItemClick(null, position, position);
                return next(home);
            }
        }
        throw new AssertionError("no drawer entry " + id);
    }

    /** Signs in and opens the device list from the home drawer, once it shows the stand-in's hub. */
    public static OGDeviceListActivity openDeviceList() throws Exception
    {
        OGDeviceListActivity list = (OGDeviceListActivity) openDrawerEntry(home(), 1);
        waitFor(() -> findText(list.getWindow().getDecorView(), "Home Hub"));
        return list;
    }

    /** Taps the camera or sensor row showing this name in the device list and returns the settings screen it opens. */
    public static Activity openDeviceRow(Activity list, String name)
    {
        tapRow(list, name);
        return next(list);
    }

    /** Taps the list row that shows this text, without starting the screen it opens. */
    public static void tapRow(Activity list, String name)
    {
        View row = waitFor(() -> findText(list.getWindow().getDecorView(), name));
        while (!(row.getParent() instanceof ListView))
            row = (View) row.getParent();
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
    }

    /** Taps the home screen's tile at this position and returns the screen it opens. */
    public static Activity openTile(OGFamilyAppActivity home, int tile)
    {
        home.adapter.getView(tile, null, home.gridView).findViewById(R.id.grid_item_layout).performClick();
        return next(home);
    }

    /** The TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, String text)
    {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The text the TextView with this id on the screen shows. */
    public static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Puts text into the EditText with this id on the screen. */
    public static void type(Activity screen, int id, String text)
    {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Hands a finished screen's result to the screen that started it for a result, as Android does. */
    public static void returnResult(Activity caller, Activity finished)
    {
        waitFor(() -> finished.isFinishing() ? true : null);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps the first item of the screen's action bar. */
    public static void tapActionBarItem(Activity screen)
    {
        ((ActionBar) screen.findViewById(R.id.action_bar)).getItem(0).getView()
                .findViewById(R.id.gd_action_bar_item).performClick();
    }

    /** Taps the row that shows this text in the latest popup menu, once it is there. */
    public static void tapPopupItem(String text)
    {
        View item = waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup == null ? null : findText(popup.getContentView(), text);
        });
        ((View) item.getParent()).performClick();
    }

    /** The name shown in the list row that shows this number, once the row is there. */
    public static String nameInRow(Activity list, String number)
    {
        TextView numberText = waitFor(() -> findText(list.getWindow().getDecorView(), number));
        return ((TextView) ((View) numberText.getParent()).findViewById(R.id.nameText)).getText().toString();
    }

    /** Taps the list row showing this number and returns the screen it opens. */
    public static Activity openRow(Activity list, String number)
    {
        View row = (View) waitFor(() -> findText(list.getWindow().getDecorView(), number)).getParent().getParent();
        ListView listView = (ListView) row.getParent();
        listView.performItemClick(row, listView.getPositionForView(row), 0);
        return next(list);
    }

    /** The message of the latest alert dialog, once there is one. */
    public static String latestDialogMessage()
    {
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The alert dialog on screen that shows this message, once it shows. */
    public static AlertDialog dialogShowing(String message)
    {
        return waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
            {
                TextView text = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && text != null && message.equals(text.getText().toString()))
                    return (AlertDialog) dialog;
            }
            return null;
        });
    }

    /** Sounds the panic from the emergency tile; the hub logs it as an event. Returns that event. */
    public static DeviceRecord panic(OGFamilyAppActivity home)
    {
        DeviceRecord before = EventManager.getInstance().getLastEvent();
        home.adapter.getView(4, null, home.gridView).findViewById(R.id.grid_item_layout).performClick();
        OGEmergencyActivity emergency = (OGEmergencyActivity) next(home);
        View button = waitFor(() -> emergency.findViewById(R.id.emergencybtn));
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        dialogShowing(emergency.getString(R.string.trig_siren)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return waitFor(() -> {
            DeviceRecord event = EventManager.getInstance().getLastEvent();
            return event != null && event != before ? event : null;
        });
    }

    /** The picture a VideoTextureView draws, or null. */
    public static Bitmap shown(View view)
    {
        try
        {
            Field bitmap = VideoTextureView.class.getDeclaredField("bitmap");
            bitmap.setAccessible(true);
            return view instanceof VideoTextureView ? (Bitmap) bitmap.get(view) : null;
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the picture (a VideoTextureView's, see shown) has this colour at its centre, so the
     * decoded frame is read, not whatever the view held before it; returns it.
     */
    public static Bitmap showing(Supplier<Bitmap> picture, int color)
    {
        return waitFor(() -> {
            Bitmap shown = picture.get();
            return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == color ? shown : null;
        });
    }

    /** Closes every screen still open, newest first, drops the connection and signs out. */
    public static void signOut()
    {
        while (!screens.isEmpty())
            close(screens.get(screens.size() - 1));
        CommandSender.getInstance().disconnect();
        // signed out as the home screen's sign-out leaves the phone: the login screen does not sign
        // in by itself (a test's sign-in beside its own left the app a second connection)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("signout", true).commit();
        network = ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Another user's phone. Robolectric hosts one app, so where a job needs a second phone at the
     * same time the test speaks for it, with the app's own packets and frames: it signs in to the
     * stand-in server, sends requests and reads what the server sends, and receives or sends a
     * camera's frames on the relay.
     */
    static final class OtherPhone implements AutoCloseable
    {
        final String uid;
        private final Socket control;
        private final DataInputStream in;
        private volatile Socket media;

        OtherPhone(String login, String password) throws Exception
        {
            StandIn.start();
            control = SSLSocketFactory.getDefault().createSocket("127.0.0.1", StandIn.control.getPort());
            // a request the server leaves unanswered fails the test, as waitFor does
            control.setSoTimeout(15000);
            in = new DataInputStream(control.getInputStream());
            Packet connect = ControlServer.packet("0", MessageCategory.BASIC, CommandType.CONNECT, "AUTH_INFO");
            connect.setAttribute("USER", login);
            connect.setAttribute("PWD", password);
            uid = request(connect, "AUTH_INFO").getAttribute("UID");
        }

        Packet packet(String group, String... attributes)
        {
            Packet packet = ControlServer.packet("1", MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED, group);
            for (int i = 0; i < attributes.length; i += 2)
                packet.setAttribute(attributes[i], attributes[i + 1]);
            return packet;
        }

        void send(Packet packet) throws IOException
        {
            control.getOutputStream().write(packet.encode());
            control.getOutputStream().flush();
        }

        /** Sends the request and returns the next packet the server sends in the group. */
        Packet request(Packet request, String group) throws IOException
        {
            send(request);
            return next(group);
        }

        Packet next(String group) throws IOException
        {
            while (true)
            {
                byte[] header = new byte[20];
                in.readFully(header);
                byte[] bytes = Arrays.copyOf(header, 20 + (((header[18] & 0xFF) << 8) | (header[19] & 0xFF)));
                in.readFully(bytes, 20, bytes.length - 20);
                Packet packet = new Packet();
                packet.decode(ChannelBuffers.wrappedBuffer(bytes));
                packet.isValid();
                if (group.equals(packet.getToken()))
                    return packet;
            }
        }

        /** Registers on the relay for the bridge the packet names. */
        private DataInputStream register(Packet bridge) throws IOException
        {
            media = new Socket(bridge.getAttribute("RELAY_SERVER_ADDR"), Integer.parseInt(bridge.getAttribute("RELAY_RTP_PORT")));
            DataOutputStream out = new DataOutputStream(media.getOutputStream());
            out.writeByte(0x78);
            out.writeByte(0);
            out.writeInt(Integer.parseInt(uid));
            out.writeInt(Integer.parseInt(bridge.getAttribute("BRIDGE_UID")));
            DataInputStream frames = new DataInputStream(media.getInputStream());
            byte[] answer = new byte[7];
            frames.readFully(answer);
            assertEquals(0, answer[6]);
            return frames;
        }

        /** Watches the stream the START_MEDIA_ACK names; gives the payload of its first frame, once one came. */
        AtomicReference<byte[]> watch(Packet ack) throws IOException
        {
            DataInputStream frames = register(ack);
            AtomicReference<byte[]> first = new AtomicReference<byte[]>();
            background(() -> {
                byte[] bytes = new byte[20];
                frames.readFully(bytes);
                bytes = Arrays.copyOf(bytes, 20 + (((bytes[17] & 0xFF) << 8) | (bytes[18] & 0xFF)));
                frames.readFully(bytes, 20, bytes.length - 20);
                DataFrame frame = new DataFrame();
                frame.decode(ChannelBuffers.wrappedBuffer(bytes));
                first.set(frame.getPayload());
            });
            return first;
        }

        /** Answers the server's START_MEDIA for the phone's video with a camera that sees this colour. */
        void answerWithCamera(int color)
        {
            background(() -> {
                Packet start = next("START_MEDIA");
                while (!"0".equals(start.getAttribute("MID")))
                    start = next("START_MEDIA");
                register(start);
                OutputStream out = media.getOutputStream();
                for (int seq = 0; !media.isClosed(); seq++)
                {
                    byte[] picture = { 0, 0, 0, 1, 0x65, 320 >> 8, (byte) 320, 240 >> 8, (byte) 240, (byte) (color >> 16),
                            (byte) (color >> 8), (byte) color };
                    DataFrame frame = new DataFrame();
                    frame.setHasExtension(1);
                    frame.setMarker(1);
                    frame.setPayloadType(100);
                    frame.setSequence(seq);
                    frame.setTimestamp(seq * 100L);
                    frame.setPayloadLength(picture.length);
                    frame.setPayload(picture);
                    ChannelBuffer buffer = frame.toBuffer();
                    byte[] bytes = new byte[buffer.readableBytes()];
                    buffer.readBytes(bytes);
                    out.write(bytes);
                    Thread.sleep(100);
                }
            });
        }

        private interface Work
        {
            void run() throws Exception;
        }

        private static void background(Work work)
        {
            Thread thread = new Thread(() -> {
                try
                {
                    work.run();
                }
                catch (Exception e)
                {
                    // the phone was closed
                }
            }, "other-phone");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void close() throws IOException
        {
            send(ControlServer.packet(uid, MessageCategory.BASIC, CommandType.DISCONNECT, null));
            control.close();
            if (media != null)
                media.close();
        }
    }
}
