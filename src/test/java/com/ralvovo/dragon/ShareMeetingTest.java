package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.ConferenceManager;
import com.ralvovo.command.ShareListManager;
import com.ralvovo.dragon.AppDriver.OtherPhone;
import com.ralvovo.dragon.instavideo.OGShareInstaVideoActivity;
import com.ralvovo.dragon.media.VideoSurfaceView;
import com.ralvovo.dragon.meeting.OGNewMeetingActivity;
import com.ralvovo.dragon.meeting.OGStartMeetingActivity;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.LabeledValue;
import com.ralvovo.model.MediaConference;
import com.ralvovo.protocol.frame.Packet;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.ixvaza.streaming.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class ShareMeetingTest
{
    /** The stand-in's first user owns the Home Hub and its Front Door Camera; the second is authorized on that hub. */
    private static final String DAVID = "10001";
    private static final String KEVIN = "10002";
    private static final String KEVIN_LOGIN = "0987654321";
    private static final String KEVIN_PASSWORD = "guest";
    private static final String HOME_HUB = "20001";
    private static final String CAMERA = "30001";
    /** The colour the other phone's camera sees. */
    private static final int PHONE_COLOR = 0x00CED1;
    /** A picture of the app's phone camera, at the share's size, as its stream carries it. */
    private static final byte[] PHONE_PICTURE = { 0, 0, 0, 1, 0x65, 640 >> 8, (byte) 640, 480 >> 8, (byte) 480,
            (byte) (Session.CAMERA_COLORS[0] >> 16), (byte) (Session.CAMERA_COLORS[0] >> 8), (byte) Session.CAMERA_COLORS[0] };

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    @Test
    public void aShareFromThePhoneIsListedAndWatchedByAUserOfTheHub() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.homeAs(AppDriver.USER, AppDriver.PASSWORD);
        // with no shares, insta video goes straight to sharing; the panel offers the user's hubs
        waitFor(() -> ShareListManager.getInstance().getShares().isEmpty() ? true : null);
        Activity share = AppDriver.next(AppDriver.openTile(home, 5));
        share.findViewById(R.id.share_button).performClick();
        AppDriver.tapPopupItem("Home Hub");
        waitFor(() -> StandIn.control.received.contains("START_SHARE") ? true : null);

        try (OtherPhone kevin = new OtherPhone(KEVIN_LOGIN, KEVIN_PASSWORD))
        {
            Packet list = kevin.request(kevin.packet("GET_SHARE_LIST", "OPU_UID", "20002"), "SHARE_LIST");
            assertEquals(HOME_HUB, list.getAttribute("OPU_UID"));
            assertEquals(DAVID, list.getAttribute("USER_UID"));
            assertEquals("David", list.getAttribute("FIRST_NAME"));
            Packet ack = kevin.request(kevin.packet("START_MEDIA", "CLIENT_UID", kevin.uid, "AGENT_UID", DAVID, "MID", "0",
                    "INDEX", "1", "DIRECTION", "3", "CID", "2"), "START_MEDIA_ACK");
            assertEquals("200", ack.getAttribute("STATUS"));
            // the sharing phone's camera reaches the viewer through the relay, at the share's size
            AtomicReference<byte[]> first = kevin.watch(ack);
            assertTrue(Arrays.equals(PHONE_PICTURE, waitFor(first::get)));

            // share again stops sharing: the hub's users hear the share has ended
            share.findViewById(R.id.share_button).performClick();
            assertTrue(share.isFinishing());
            Packet ended = kevin.next("SHARE_NOTICE");
            assertEquals("0", ended.getAttribute("ENABLE"));
            assertEquals(DAVID, ended.getAttribute("USER_UID"));
        }
    }

    @Test
    public void anotherUsersShareIsListedAndShownUntilItEnds() throws Exception
    {
        try (OtherPhone david = new OtherPhone(AppDriver.USER, AppDriver.PASSWORD))
        {
            Packet bound = david.request(david.packet("START_SHARE", "OPU_UID", HOME_HUB), "SHARE_BINDING_RESULT");
            assertEquals("0", bound.getAttribute("STATUS"));
            david.answerWithCamera(PHONE_COLOR);

            OGFamilyAppActivity home = AppDriver.homeAs(KEVIN_LOGIN, KEVIN_PASSWORD);
            waitFor(() -> ShareListManager.getInstance().getShares().isEmpty() ? null : true);
            Activity viewer = AppDriver.openDeviceRow(AppDriver.openTile(home, 5), "View David Wang's live video");
            AppDriver.showing(() -> {
                View page = viewer.getWindow().getDecorView().findViewWithTag(DAVID);
                return page == null ? null : AppDriver.shown(page.findViewById(R.id.video_image));
            }, 0xFF000000 | PHONE_COLOR);

            // the sharer stops: the viewer is told the session has ended
            david.send(david.packet("STOP_SHARE", "OPU_UID", HOME_HUB));
            assertEquals(viewer.getString(R.string.sharing_session_end), AppDriver.latestDialogMessage());
            // and the share leaves the viewer's list: insta video goes straight to sharing again
            waitFor(() -> ShareListManager.getInstance().getShares().isEmpty() ? true : null);
            assertTrue(AppDriver.next(AppDriver.openTile(home, 5)) instanceof OGShareInstaVideoActivity);
        }
    }

    @Test
    public void aMeetingIsListedAndJoinedByTheInvitedUserAndShowsItsCamera() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.homeAs(AppDriver.USER, AppDriver.PASSWORD);
        // the authorized users the host can invite come from the users screen
        Activity users = AppDriver.openDrawerEntry(home, 2);
        waitFor(() -> AppDriver.findText(users.getWindow().getDecorView(), "Kevin Lin"));
        OGStartMeetingActivity meeting = (OGStartMeetingActivity) AppDriver.next(AppDriver.openTile(home, 6));
        meeting.findViewById(R.id.conference_button).performClick();
        OGNewMeetingActivity newMeeting = (OGNewMeetingActivity) AppDriver.next(meeting);
        AppDriver.type(newMeeting, R.id.meeting_subject_edit, "Family call");
        check(newMeeting, CAMERA);
        check(newMeeting, KEVIN);
        AppDriver.tapActionBarItem(newMeeting);
        assertTrue(newMeeting.isFinishing());
        // the server's meeting info loads the meeting on the host's screen
        waitFor(() -> AppDriver.findText(meeting.getWindow().getDecorView(), "Family call"));
        // Robolectric hands no result back between screens: the test does, as the system would
        shadowOf(meeting).receiveResult(new Intent(meeting, OGNewMeetingActivity.class), Activity.RESULT_OK, null);
        MediaConference hosted = ConferenceManager.getInstance().getConference();
        waitForCamera(meeting);
        AppDriver.signOut();

        // the invitee hears of the meeting at sign-in, lists it and joins it
        home = inviteeSignedIn();
        waitFor(() -> ConferenceManager.getInstance().getConference() != hosted ? true : null);
        Activity list = AppDriver.openTile(home, 6);
        AppDriver.tapRow(list, "Join meeting: Family call");
        // the join's meeting info comes back; the meeting screen shows that meeting
        waitFor(() -> ConferenceManager.getInstance().isMediaActive() ? true : null);
        Activity joined = AppDriver.next(list);
        assertTrue(AppDriver.findText(joined.getWindow().getDecorView(), "Family call") != null);
        waitForCamera(joined);
        // the slots are the other members': the host and the camera, none the invitee's own
        assertEquals(new HashSet<String>(Arrays.asList(DAVID, CAMERA)),
                ((Map<?, ?>) field(OGStartMeetingActivity.class, joined, "participantViews")).keySet());
    }

    @Test
    public void anInviteeSignedInBeforeTwoMeetingsStartListsBothAndJoinsThePickedOne() throws Exception
    {
        // the phone has asked for its meetings before these two start
        OGFamilyAppActivity home = inviteeSignedIn();
        try (OtherPhone david = new OtherPhone(AppDriver.USER, AppDriver.PASSWORD))
        {
            david.request(david.packet("START_MEDIA_CONF", "SUBJECT", "Morning call", "TYPE", "0", "UID", CAMERA, "TYPE", "1", "UID", KEVIN),
                    "START_MEDIA_CONF_ACK");
            String evening = david.request(david.packet("START_MEDIA_CONF", "SUBJECT", "Evening call", "TYPE", "0", "UID", CAMERA,
                    "TYPE", "1", "UID", KEVIN), "START_MEDIA_CONF_ACK").getAttribute("CONF_ID");
            // the invitee hears of them as they start and lists them
            waitFor(() -> ConferenceManager.getInstance().getConferences().contains(new MediaConference(evening)) ? true : null);
            Activity joined = AppDriver.openDeviceRow(AppDriver.openTile(home, 6), "Join meeting: Morning call");
            // the meeting screen shows the one picked, not the one heard of last
            waitFor(() -> AppDriver.findText(joined.getWindow().getDecorView(), "Morning call"));

            // the host ends the other one: it leaves the invitee's list
            david.send(david.packet("EXIT_MEDIA_CONF", "CONF_ID", evening));
            waitFor(() -> ConferenceManager.getInstance().getConferences().contains(new MediaConference(evening)) ? null : true);
            View list = AppDriver.openTile(home, 6).getWindow().getDecorView();
            waitFor(() -> AppDriver.findText(list, "Join meeting: Morning call"));
            assertNull(AppDriver.findText(list, "Join meeting: Evening call"));
        }
    }

    @Test
    public void theHostGetsTheInviteesVideoAsSoonAsHeJoinsMeetingAfterMeeting() throws Exception
    {
        OGFamilyAppActivity home = inviteeSignedIn();
        try (OtherPhone david = new OtherPhone(AppDriver.USER, AppDriver.PASSWORD))
        {
            for (String subject : new String[] { "First call", "Second call" })
            {
                String id = david.request(david.packet("START_MEDIA_CONF", "SUBJECT", subject, "TYPE", "1", "UID", KEVIN), "START_MEDIA_CONF_ACK")
                        .getAttribute("CONF_ID");
                waitFor(() -> ConferenceManager.getInstance().getConferences().contains(new MediaConference(id)) ? true : null);
                AtomicInteger sessions = new AtomicInteger();
                Observer connects = (observable, data) -> sessions.addAndGet(data instanceof LabeledValue && DAVID.equals(((LabeledValue) data).getName()) ? 1 : 0);
                CommandSender.getInstance().getVideoManager().addObserver(connects);
                Activity list = AppDriver.openTile(home, 6);
                AppDriver.tapRow(list, "Join meeting: " + subject);
                // the joined app asks for the host's media, in the second meeting too
                assertEquals(KEVIN, david.next("START_MEDIA").getAttribute("CLIENT_UID"));
                // the host asks for the invitee's video at once: both relay sessions connect before the meeting screen is up
                Packet ack = david.request(david.packet("START_MEDIA", "CLIENT_UID", david.uid, "AGENT_UID", KEVIN, "MID", "0",
                        "INDEX", "1", "DIRECTION", "3", "CID", "2"), "START_MEDIA_ACK");
                AtomicReference<byte[]> first = david.watch(ack);
                waitFor(() -> sessions.get() >= 2 ? true : null);
                CommandSender.getInstance().getVideoManager().deleteObserver(connects);
                Activity joined = AppDriver.next(list);
                // the invitee's phone camera reaches the host
                assertTrue(Arrays.equals(PHONE_PICTURE, waitFor(first::get)));

                // the host ends the meeting and the invitee hangs up
                david.send(david.packet("EXIT_MEDIA_CONF", "CONF_ID", id));
                waitFor(() -> ConferenceManager.getInstance().getConferences().contains(new MediaConference(id)) ? null : true);
                joined.findViewById(R.id.home_button).performClick();
                assertTrue(joined.isFinishing());
            }
        }
    }

    /** Signs the invitee in, once the phone's asks for its meetings are answered (a late answer would make its current meeting anew). */
    private static OGFamilyAppActivity inviteeSignedIn() throws Exception
    {
        return AppDriver.settled(ConferenceManager.getInstance(), "MEDIA_CONF_LIST", () -> AppDriver.homeAs(KEVIN_LOGIN, KEVIN_PASSWORD));
    }

    /** Waits for a participant slot of the meeting screen to show the camera's picture. */
    private static void waitForCamera(Activity meeting)
    {
        int color = waitFor(() -> StandInCamera.camera(CAMERA)).color();
        waitFor(() -> {
            for (int id : new int[] { R.id.left_participant_view, R.id.middle_participant_view, R.id.right_participant_view })
            {
                Bitmap shown = (Bitmap) field(VideoSurfaceView.class, meeting.findViewById(id), "bitmap");
                if (shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == (0xFF000000 | color))
                    return true;
            }
            return null;
        });
    }

    /** Checks the participant with this uid in the new meeting's list. */
    private static void check(OGNewMeetingActivity screen, String uid)
    {
        for (int i = 0; i < screen.participants.size(); i++)
        {
            if (uid.equals(((IpcamInfo) screen.participants.get(i)).getIpcamId()))
            {
                screen.getListView().setItemChecked(i, true);
                return;
            }
        }
        throw new AssertionError("no participant " + uid);
    }

    private static Object field(Class<?> type, Object object, String name)
    {
        try
        {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}
