package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.shown;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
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

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The multi-camera view the home tile "Video" opens, once the camera's cell shows a picture. */
    private static Activity openMultiView() throws Exception
    {
        Activity multi = AppDriver.openTile(AppDriver.home(USER, PASSWORD), 0);
        waitFor(() -> shown(multi.getWindow().getDecorView().findViewWithTag(CAMERA)));
        return multi;
    }

    /** The live view the camera's cell opens, once its picture and controls show. */
    private static Activity openLiveView() throws Exception
    {
        Activity multi = openMultiView();
        multi.getWindow().getDecorView().findViewWithTag(CAMERA).performClick();
        Activity live = AppDriver.next(multi);
        waitFor(() -> live.findViewById(R.id.videoBtnLayout).getVisibility() == View.VISIBLE ? live : null);
        return live;
    }

    private static Bitmap livePicture(Activity live)
    {
        View page = live.getWindow().getDecorView().findViewWithTag(CAMERA);
        return page == null ? null : shown(page.findViewById(R.id.video_image));
    }

    private static int cameraColor()
    {
        return 0xFF000000 | StandInCamera.camera(CAMERA).color();
    }

    @Test
    public void cellAndLiveViewShowTheCamerasFramesAndRecordingWritesThem() throws Exception
    {
        Activity multi = openMultiView();
        Bitmap cell = shown(multi.getWindow().getDecorView().findViewWithTag(CAMERA));
        assertEquals(cameraColor(), cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));

        multi.getWindow().getDecorView().findViewWithTag(CAMERA).performClick();
        Activity live = AppDriver.next(multi);
        Bitmap picture = waitFor(() -> livePicture(live));
        assertEquals(cameraColor(), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        waitFor(() -> live.findViewById(R.id.videoBtnLayout).getVisibility() == View.VISIBLE ? true : null);

        // the phone's storage holds the recording
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ToggleButton record = (ToggleButton) live.findViewById(R.id.recordBtn);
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
            assertEquals(cameraColor(), Integer.reverseBytes(in.readInt()));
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
    public void settingsMenuSwitchesTheLightModeTheCameraReports() throws Exception
    {
        Activity live = openLiveView();
        live.findViewById(R.id.setBtn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View outdoor = AppDriver.findText(menu.getContentView(), live.getString(R.string.switch_to_out_door));
        ((View) outdoor.getParent()).performClick();

        // the camera reports its new mode, and the menu offers the way back
        waitFor(() -> "0".equals(DeviceManager.getInstance().getCamera(CAMERA).getLightMode()) ? true : null);
        live.findViewById(R.id.setBtn).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(AppDriver.findText(menu.getContentView(), live.getString(R.string.switch_to_in_door)));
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
        Activity live = openLiveView();
        // swipe to the next camera of the hub
        ((ViewPager) live.findViewById(R.id.single_video_view_pager)).setCurrentItem(1);
        String offline = live.getString(R.string.hbr_agent_offline);
        waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        View page = live.getWindow().getDecorView().findViewWithTag(OFFLINE_CAMERA);
        assertEquals(View.VISIBLE, page.findViewById(R.id.reload_button).getVisibility());
    }
}
