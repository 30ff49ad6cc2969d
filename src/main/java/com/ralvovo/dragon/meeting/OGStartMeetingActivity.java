/*
 * Runs a meeting screen of three participant video tiles side by side, plus the phone's own camera
 * preview. A meeting loads when the screen opens as an invitee, when a new meeting returns from
 * OGNewMeetingActivity, or when a MEDIA_CONF_INFO packet arrives. Loading maps up to three
 * participant uids to a tile and an audio track each. While resumed, the screen observes the
 * conference manager and the video and audio managers, and update routes each frame by payload
 * type to the tile or track found by its session id. Tapping a tile swaps its layout with the
 * selected one.
 */
package com.ralvovo.dragon.meeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvovo.command.CommandSender;
import com.ralvovo.command.ConferenceManager;
import com.ralvovo.command.MediaConferenceSender;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.instavideo.StreamingBaseActivity;
import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.dragon.media.VideoSurfaceView;
import com.ralvovo.dragon.ui.MeetingGridLayout;
import com.ralvovo.model.ConferenceParticipant;
import com.ralvovo.model.MediaConference;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.MediaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class OGStartMeetingActivity extends StreamingBaseActivity implements MeetingGridLayout.SizeChangedListener {
    private static final String tag = OGStartMeetingActivity.class.getSimpleName();

    /**
     * Set true after a new meeting is started here, and false once MEDIA_CONF_INFO arrives.
     */
    private boolean pendingMediaInfo;

    private MeetingGridLayout gridLayout;
    private VideoSurfaceView leftParticipantView;
    private VideoSurfaceView middleParticipantView;
    private VideoSurfaceView rightParticipantView;

    private MediaConference currentMeeting;

    private AudioTrack leftAudioTrack;
    private AudioTrack middleAudioTrack;
    private AudioTrack rightAudioTrack;

    /**
     * Keyed by participant uid. Frames look them up with their session id as a decimal string, so
     * only a matching id reaches a tile or track.
     */
    protected HashMap participantViews;
    protected HashMap participantAudioTracks;

    private int screenWidth;
    private int screenHeight;

    // 0-2: left, middle and right participant view, 3: own camera preview
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCustomActionBar().setTitle(getString(R.string.meeting));

        setShareLayoutVisible(false);
        // Until a meeting loads, the conference button shows and the video, mute and home controls
        // stay hidden.
        setAudioRouting(false);

        gridLayout = (MeetingGridLayout) findViewById(R.id.meeting_grid_layout);
        leftParticipantView = (VideoSurfaceView) gridLayout.findViewById(R.id.left_participant_view);
        middleParticipantView = (VideoSurfaceView) gridLayout.findViewById(R.id.middle_participant_view);
        rightParticipantView = (VideoSurfaceView) gridLayout.findViewById(R.id.right_participant_view);
        gridLayout.setSizeChangedListener(this);

        leftParticipantView.setOnClickListener(this);
        middleParticipantView.setOnClickListener(this);
        rightParticipantView.setOnClickListener(this);
        // The preview is clickable too, so tapping it makes it the selected view again.
        cameraSurface.setOnClickListener(this);

        // The preview starts as the selected view, which updateCameraLayout treats as not
        // minimized.
        selectedIndex = 3;

        participantViews = new HashMap();
        participantAudioTracks = new HashMap();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the removals in onPause, so this screen stops observing while paused.
        ConferenceManager.getInstance().addObserver(this);

        CommandSender sender = CommandSender.getInstance();
        sender.getVideoManager().addObserver(this);
        sender.getAudioManager().addObserver(this);

        Bundle extras = getIntent().getExtras();
        boolean isInvitee = (extras != null && extras.getBoolean("extra_is_invitee"));

        // loadMeeting reads ConferenceManager's current conference, so it must be set by this
        // point.
        if (isInvitee) {
            loadMeeting();
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        int titleHeight = (int) getResources().getDimension(R.dimen.top_participant_height);
        // Three equal columns: with w 1080, each tile is 360 wide at left margins 0, 360 and 720;
        // with h 1920 and a 300 title height, screenHeight is 1620.
        int participantWidth = w / 3;
        screenWidth = w;
        // screenWidth and screenHeight feed the camera scale in updateCameraLayout.
        screenHeight = h - titleHeight;

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftParticipantView.getLayoutParams();
        RelativeLayout.LayoutParams middleParams = (RelativeLayout.LayoutParams) middleParticipantView.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightParticipantView.getLayoutParams();

        leftParams.width = participantWidth;
        middleParams.width = participantWidth;
        rightParams.width = participantWidth;

        leftParams.setMargins(0, 0, 0, 0);
        middleParams.setMargins(participantWidth, 0, 0, 0);
        rightParams.setMargins(participantWidth * 2, 0, 0, 0);

        leftParticipantView.setLayoutParams(leftParams);
        middleParticipantView.setLayoutParams(middleParams);
        rightParticipantView.setLayoutParams(rightParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        switch (id) {
            case R.id.left_participant_view:
                selectView(0);
                break;
            case R.id.middle_participant_view:
                selectView(1);
                break;
            case R.id.right_participant_view:
                selectView(2);
                break;
            case R.id.camera_surface_view:
                selectView(3);
                break;
        }
    }

    private void selectView(int index) {
        // Swapping layout params trades position and size. With the preview selected (3), tapping
        // the left tile gives the left tile the preview's params and the preview the left tile's,
        // and the preview is then minimized.
        if (index != selectedIndex) {
            View toSelect = getViewAt(index);
            View selected = getViewAt(selectedIndex);

            RelativeLayout.LayoutParams toSelectParams = (RelativeLayout.LayoutParams) toSelect.getLayoutParams();
            RelativeLayout.LayoutParams selectedParams = (RelativeLayout.LayoutParams) selected.getLayoutParams();

            toSelect.setLayoutParams(selectedParams);
            selected.setLayoutParams(toSelectParams);

            updateCameraLayout(index);

            selectedIndex = index;
        }
    }

    private View getViewAt(int index) {
        View view = null;

        switch (index) {
            case 0:
                view = leftParticipantView;
                break;

            case 1:
                view = middleParticipantView;
                break;

            case 2:
                view = rightParticipantView;
                break;

            case 3:
                view = cameraSurface;
                break;
        }

        // Null for an index outside 0 to 3; selectView only passes 0 to 3.
        return view;
    }

    private void updateCameraLayout(int index) {
        // Other surface types get only the params swap from selectView.
        if (cameraSurface instanceof net.ixvaza.streaming.gl.SurfaceView) {
            boolean isSmall = index != 3;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraSurface.getLayoutParams();
            // Scale is the surface's new size over the screen area from onSizeChanged; a 360-wide
            // slot on a 1080 screen gives a scaleX of 0.333. Before onSizeChanged runs, both sizes
            // are 0.
            float scaleX = (float) layoutParams.width / screenWidth;
            float scaleY = (float) layoutParams.height / screenHeight;

            cameraSurface.setMinimized(isSmall);
            cameraSurface.setScale(scaleX, scaleY);
        }
    }

    @Override
    public void update(Observable obj, Object data) {
        super.update(obj, data);

        if (data instanceof Packet) {
            Packet packet = (Packet) data;
            String name = packet.getToken();
            // loadMeeting touches views, so it goes through runOnUiThread; reloading picks up the
            // participants the info added.
            if (name.equals("MEDIA_CONF_INFO")) {
                pendingMediaInfo = false;
                runOnUiThread(new StartMeetingRunnable(this));
            }
        } else if (data instanceof DataFrame) {
            final DataFrame frame = (DataFrame) data;
            int dataType = frame.getPayloadType();

            // Payload type 26 is decoded as an encoded image, 100 as pixels from the buffer cache,
            // and 0 or 117 as audio; any other type is ignored.
            switch (dataType) {
                case 26: {
                    handleImageFrame(frame);
                } break;

                case 100: {
                    handleVideoFrame(frame);
                } break;

                case 0:
                case 117: {
                    handleAudioFrame(frame);
                } break;
            }
        }
    }

    private void handleImageFrame(DataFrame frame) {
        String sessionKey = String.valueOf(frame.getSessionId());
        byte[] rawData = frame.getPayload();

        // Options come from MediaHelper for this session key. A payload that fails to decode gives
        // a null bitmap, which showBitmap drops.
        BitmapFactory.Options options = MediaHelper.decodeBitmapOptions(rawData, sessionKey);
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, options);

        showBitmap(sessionKey, bitmap);
    }

    private void handleVideoFrame(DataFrame frame) {
        String sessionKey = String.valueOf(frame.getSessionId());

        int[] buffer = MediaBufferCache.getInstance().getIntBuffer(sessionKey, frame.getRangeStart(), frame.getRangeEnd());
        Bitmap bitmap = MediaBufferCache.getInstance().getBitmap(sessionKey, frame.getRangeStart(), frame.getRangeEnd());

        // The frame's range start serves as both row stride and width, and its range end as
        // height, matching the buffer and bitmap fetched with the same values.
        bitmap.setPixels(buffer, 0, frame.getRangeStart(), 0, 0, frame.getRangeStart(), frame.getRangeEnd());

        showBitmap(sessionKey, bitmap);
    }

    protected void handleAudioFrame(DataFrame frame) {
        String sessionKey = String.valueOf(frame.getSessionId());
        byte[] data = frame.getPayload();
        AudioTrack audioTrack = findAudioTrack(sessionKey);

        if (audioTrack != null) {
            // A stopped track starts on its next frame; later writes stream the payload as 16-bit
            // PCM.
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                audioTrack.play();
            }

            audioTrack.write(data, 0, data.length);
        }
    }

    private void showBitmap(String sessionKey, Bitmap bitmap) {
        VideoSurfaceView view = findVideoView(sessionKey);
        if (view != null && bitmap != null) {
            view.setBitmap(bitmap);
        }
    }

    private VideoSurfaceView findVideoView(String sessionKey) {
        // An unassigned session gives null, so its frames are dropped rather than shown.
        return participantViews.containsKey(sessionKey) ? (VideoSurfaceView) participantViews.get(sessionKey) : null;
    }

    private AudioTrack findAudioTrack(String sessionKey) {
        return participantAudioTracks.containsKey(sessionKey) ? (AudioTrack) participantAudioTracks.get(sessionKey) : null;
    }

    @Override
    public void onPause() {
        super.onPause();

        ConferenceManager.getInstance().deleteObserver(this);

        CommandSender sender = CommandSender.getInstance();
        sender.getAudioManager().deleteObserver(this);
        sender.getVideoManager().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MediaHelper.stopAllMedia();
        // Tracks are created lazily in assignParticipantViews, so any of them may still be null.
        for (AudioTrack track : new AudioTrack[] {leftAudioTrack, middleAudioTrack, rightAudioTrack}) {
            if (track != null) {
                track.release();
            }
        }
        // The meeting's relay sessions end with it, so the next meeting asks for its media anew.
        CommandSender.getInstance().getVideoManager().disconnectAll();
        CommandSender.getInstance().getAudioManager().disconnectAll();
    }

    @Override
    protected void onSharingChanged(boolean isSharing) {

    }

    @Override
    protected void onConferenceClicked() {
        Intent intent = new Intent(this, OGNewMeetingActivity.class);
        // Request code 1 is what onActivityResult checks for a new meeting.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onHomeClicked() {
        // An exit is sent only once a meeting has loaded; the screen closes either way.
        if (currentMeeting != null) {
            MediaConferenceSender.getInstance().sendExitMediaConf(currentMeeting.getConfId());
        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // OGNewMeetingActivity has already stored the conference before returning RESULT_OK,
            // so loadMeeting picks it up.
            pendingMediaInfo = true;
            loadMeeting();
        }
    }

    final void loadMeeting() {
        currentMeeting = ConferenceManager.getInstance().getConference();

        // The title shows the subject of the conference ConferenceManager currently holds.
        getCustomActionBar().setTitle(currentMeeting.getSubject());

        assignParticipantViews();
        showParticipantViews();

        // A participant's relay session for the phone's video may have connected before this
        // screen observed the video manager (an invitee joins before it opens); it starts sharing.
        for (Object obj : new ArrayList(currentMeeting.getParticipants())) {
            String uid = ((ConferenceParticipant) obj).getUid();
            if (CommandSender.getInstance().getVideoManager().getBridgeId(uid) != null && shouldShowParticipant(uid)) {
                startSharing(uid);
            }
        }

        // With a meeting loaded, the conference button hides and the video, mute and home controls
        // show.
        setAudioRouting(true);
    }

    private void assignParticipantViews() {
        // Cleared so that a reload reassigns tiles by the current participant order; the audio
        // tracks themselves are kept and reused.
        participantViews.clear();
        participantAudioTracks.clear();

        // A copy: the network thread adds to the meeting's participants while this walks them.
        ArrayList participants = new ArrayList(currentMeeting.getParticipants());
        for (Object obj : participants) {
            ConferenceParticipant participant = (ConferenceParticipant) obj;
            // indexOf gives the first matching position, so participants 0, 1 and 2 take the left,
            // middle and right tile. A fourth or later participant gets no tile or track, and its
            // frames are dropped.
            switch (participants.indexOf(participant)) {
                case 0:
                    participantViews.put(participant.getUid(), leftParticipantView);
                    if (leftAudioTrack == null) {
                        leftAudioTrack = createAudioTrack();
                        Log.d(tag, "mLeftParticipantAudioTrack createAudioTrack");
                    }
                    participantAudioTracks.put(participant.getUid(), leftAudioTrack);
                    break;

                case 1:
                    participantViews.put(participant.getUid(), middleParticipantView);
                    if (middleAudioTrack == null) {
                        middleAudioTrack = createAudioTrack();
                        Log.d(tag, "mMiddleParticipantAudioTrack createAudioTrack");
                    }
                    participantAudioTracks.put(participant.getUid(), middleAudioTrack);
                    break;

                case 2:
                    participantViews.put(participant.getUid(), rightParticipantView);
                    if (rightAudioTrack == null) {
                        rightAudioTrack = createAudioTrack();
                        Log.d(tag, "mRightParticipantAudioTrack createAudioTrack");
                    }
                    participantAudioTracks.put(participant.getUid(), rightAudioTrack);
                    break;
            }
        }
    }

    private AudioTrack createAudioTrack() {
        // Voice-call stream, mono 16-bit PCM at the inherited sampleRate, with a 6400-byte buffer
        // fed by write in streaming mode.
        return new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 6400, AudioTrack.MODE_STREAM);
    }

    private void showParticipantViews() {
        adjustPreviewMargin();

        leftParticipantView.setVisibility(View.VISIBLE);
        middleParticipantView.setVisibility(View.VISIBLE);
        rightParticipantView.setVisibility(View.VISIBLE);
    }

    private void setAudioRouting(boolean video) {
        setConferenceLayoutVisible(!video);
        setVideoOnOffVisible(video);
        setMuteLayoutVisible(video);
        setHomeLayoutVisible(video);
    }

    @Override
    protected boolean shouldShowParticipant(String userId) {
        boolean result = false;

        // True only when the uid matches a participant whose video flag is set; loadMeeting checks
        // this before startSharing.
        for (Object obj : currentMeeting.getParticipants()) {
            ConferenceParticipant participant = (ConferenceParticipant) obj;
            if (userId.equals(participant.getUid()) && participant.isVideo()) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    protected void openLogin() {
        super.openLogin();

        releaseTrack(leftAudioTrack);
        releaseTrack(middleAudioTrack);
        releaseTrack(rightAudioTrack);
    }

    private void releaseTrack(AudioTrack track) {
        // Only a playing track is stopped, flushed and released. A failed stop is ignored so that
        // flush and release still run.
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                // noop
            }

            track.flush();

            track.release();
        }
    }
}
