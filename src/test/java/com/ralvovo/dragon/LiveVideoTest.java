package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.shown;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.util.UrlHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest
{
    /** The stand-in's second user and the cameras of their hub (devices.txt). */
    private static final String USER = "0987654321";
    private static final String PASSWORD = "guest";
    private static final String CAMERA = "30002";
    /** A camera the stand-in has no camera for (no PICTURE_COLOR): it is offline. */
    private static final String OFFLINE_CAMERA = "30003";
    /** That hub's camera that sees another colour. */
    private static final String OTHER_CAMERA = "30004";
    /** The first user's camera, and the number of the contact that user's hub starts with. */
    private static final String HOME_CAMERA = "30001";
    private static final String CONTACT_NUMBER = "886912000111";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The multi-camera view the home tile "Video" opens, once the camera's cell shows its picture. */
    private static Activity openMultiView(String user, String password, String camera) throws Exception
    {
        Activity multi = AppDriver.openTile(AppDriver.home(user, password), 0);
        cellPicture(multi, camera);
        return multi;
    }

    /** The picture the camera's cell shows, once it is the camera's decoded picture. */
    private static Bitmap cellPicture(Activity multi, String camera)
    {
        return AppDriver.showing(() -> shown(multi.getWindow().getDecorView().findViewWithTag(camera)), cameraColor(camera));
    }

    private static Activity openLiveView() throws Exception
    {
        return openLiveView(USER, PASSWORD, CAMERA);
    }

    /** The live view the camera's cell opens, once its picture and controls show. */
    private static Activity openLiveView(String user, String password, String camera) throws Exception
    {
        return openLiveView(openMultiView(user, password, camera), camera);
    }

    /** The live view the camera's cell in this multi-camera view opens, once its picture and controls show. */
    private static Activity openLiveView(Activity multi, String camera)
    {
        multi.getWindow().getDecorView().findViewWithTag(camera).performClick();
        Activity live = AppDriver.next(multi);
        waitFor(() -> live.findViewById(R.id.videoBtnLayout).getVisibility() == View.VISIBLE ? live : null);
        return live;
    }

    private static Bitmap livePicture(Activity live)
    {
        View page = live.getWindow().getDecorView().findViewWithTag(CAMERA);
        return page == null ? null : shown(page.findViewById(R.id.video_image));
    }

    /** The colour the camera sees, as a pixel; 0 until the app has asked for the camera. */
    private static int cameraColor(String camera)
    {
        return StandInCamera.camera(camera) == null ? 0 : 0xFF000000 | StandInCamera.camera(camera).color();
    }

    /** The row of the latest popup list (a control bar button's) whose title ends with this text, once it shows. */
    private static View popupRow(String text)
    {
        return waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ViewGroup rows = popup == null || !popup.isShowing() ? null : (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++)
            {
                TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && title.getText().toString().endsWith(text))
                    return rows.getChildAt(i);
            }
            return null;
        });
    }

    @Test
    public void cellAndLiveViewShowTheCamerasFramesAndRecordingWritesThem() throws Exception
    {
        Activity multi = openMultiView(USER, PASSWORD, CAMERA);
        // two cameras at once: each cell's whole picture is its own camera's colour
        for (String camera : new String[] { CAMERA, OTHER_CAMERA })
        {
            Bitmap cell = cellPicture(multi, camera);
            int[] pixels = new int[cell.getWidth() * cell.getHeight()];
            cell.getPixels(pixels, 0, cell.getWidth(), 0, 0, cell.getWidth(), cell.getHeight());
            for (int pixel : pixels)
                assertEquals(cameraColor(camera), pixel);
        }

        multi.getWindow().getDecorView().findViewWithTag(CAMERA).performClick();
        Activity live = AppDriver.next(multi);
        Bitmap picture = AppDriver.showing(() -> livePicture(live), cameraColor(CAMERA));
        waitFor(() -> live.findViewById(R.id.videoBtnLayout).getVisibility() == View.VISIBLE ? true : null);

        // with no storage, Record says so and comes back up
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ToggleButton record = (ToggleButton) live.findViewById(R.id.recordBtn);
        record.performClick();
        waitFor(() -> ShadowToast.showedToast(live.getString(R.string.no_external_storage_on_phone)) ? true : null);
        waitFor(() -> record.isChecked() ? null : true);

        // the phone's storage holds the recording
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        record.performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), UrlHelper.getHomePath());
        int frameBytes = picture.getWidth() * picture.getHeight() * 4;
        File file = waitFor(() -> {
            File[] files = folder.listFiles();
            return files != null && files.length == 1 && files[0].length() >= 2 * frameBytes ? files[0] : null;
        });
        record.performClick();
        // the app hands the finished file to the media scanner
        assertEquals(Collections.singleton(file.getPath()), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(0, file.length() % frameBytes);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
        {
            // the first pixel, a 32-bit little-endian int
            assertEquals(cameraColor(CAMERA), Integer.reverseBytes(in.readInt()));
        }
    }

    @Test
    public void eachPanTiltArrowTurnsTheCamera() throws Exception
    {
        Activity live = openLiveView();
        assertEquals(View.VISIBLE, live.findViewById(R.id.pan_tilt_control_layout).getVisibility());
        StandInCamera camera = StandInCamera.camera(CAMERA);
        int pan = camera.pan;
        int tilt = camera.tilt;
        // the app turns by steps of 10
        int[][] arrows = { { R.id.pan_left, -10, 0 }, { R.id.tilt_up, -10, 10 }, { R.id.pan_right, 0, 10 }, { R.id.tilt_down, 0, 0 } };
        for (int[] arrow : arrows)
        {
            live.findViewById(arrow[0]).performClick();
            waitFor(() -> camera.pan == pan + arrow[1] && camera.tilt == tilt + arrow[2] ? true : null);
        }
    }

    @Test
    public void goToDefaultPositionReturnsTheCameraToThePositionSet() throws Exception
    {
        Activity live = openLiveView();
        StandInCamera camera = StandInCamera.camera(CAMERA);
        int pan = camera.pan;
        live.findViewById(R.id.pan_left).performClick();
        waitFor(() -> camera.pan == pan - 10 ? true : null);
        live.findViewById(R.id.setBtn).performClick();
        popupRow(live.getString(R.string.set_default_pos)).performClick();
        AlertDialog confirm = AppDriver.dialogShowing(live.getString(R.string.is_set_default_pos));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the button acts from the main looper (it sends the position and closes the dialog): wait for it
        waitFor(() -> confirm.isShowing() ? null : true);
        live.findViewById(R.id.pan_right).performClick();
        waitFor(() -> camera.pan == pan ? true : null);

        live.findViewById(R.id.setBtn).performClick();
        popupRow(live.getString(R.string.go_default_pos)).performClick();
        waitFor(() -> camera.pan == pan - 10 ? true : null);
    }

    @Test
    public void settingsMenuSwitchesTheLightModeTheCameraReports() throws Exception
    {
        Activity live = openLiveView();
        live.findViewById(R.id.setBtn).performClick();
        popupRow(live.getString(R.string.switch_to_out_door)).performClick();

        // the camera reports its new mode, and the menu offers the way back
        waitFor(() -> "0".equals(DeviceManager.getInstance().getCamera(CAMERA).getLightMode()) ? true : null);
        live.findViewById(R.id.setBtn).performClick();
        assertNotNull(popupRow(live.getString(R.string.switch_to_in_door)));
    }

    @Test
    public void callListsTheHubsContactWithItsNumberAndDialsIt() throws Exception
    {
        Activity live = openLiveView(AppDriver.USER, AppDriver.PASSWORD, HOME_CAMERA);
        live.findViewById(R.id.callBtn).performClick();
        // the row shows the contact's name (ContactsTest may rename it) and number
        popupRow(" " + CONTACT_NUMBER).performClick();
        assertEquals("tel:+" + CONTACT_NUMBER, shadowOf(live).getNextStartedActivity().getDataString());
    }

    @Test
    public void talkSendsTheMicrophoneToTheCamera() throws Exception
    {
        Activity live = openLiveView();
        ToggleButton mic = (ToggleButton) live.findViewById(R.id.micBtn);
        mic.performClick();
        // talk starts once the camera's audio comes; the camera hears the phone's microphone
        StandInCamera camera = StandInCamera.camera(CAMERA);
        long heard = camera.heard;
        waitFor(() -> camera.heard > heard ? true : null);
        assertTrue(mic.isChecked());
    }

    @Test
    public void anOfflineCameraEndsInTheAppsMessage() throws Exception
    {
        Activity multi = openMultiView(USER, PASSWORD, CAMERA);
        String offline = multi.getString(R.string.hbr_agent_offline);
        // the multi-camera view's cell of that camera says so under its refresh button, though the
        // server's answer may come before the view's grid of cells
        View cell = (View) multi.getWindow().getDecorView().findViewWithTag(OFFLINE_CAMERA).getParent();
        TextView words = waitFor(() -> cell.findViewById(R.id.videoBottomText).getVisibility() == View.VISIBLE ? (TextView) cell.findViewById(R.id.videoBottomText) : null);
        assertEquals(offline, words.getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.videoReloadBtn).getVisibility());
        Activity live = openLiveView(multi, CAMERA);
        // swipe to the next camera of the hub
        ((ViewPager) live.findViewById(R.id.single_video_view_pager)).setCurrentItem(1);
        waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        View page = live.getWindow().getDecorView().findViewWithTag(OFFLINE_CAMERA);
        assertEquals(View.VISIBLE, page.findViewById(R.id.reload_button).getVisibility());
    }
}
