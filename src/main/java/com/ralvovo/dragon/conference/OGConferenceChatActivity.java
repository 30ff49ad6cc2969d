/*
 * Chat screen for a running meeting, in either the shared room or a private room with one peer. On
 * resume it reads the subject, peer name and uid from the intent, registers as the NettouchManager
 * notifier and binds the stored messages for that room. If no meeting is on and none is
 * connecting, the screen closes. needsLoginRedirect sends the typed text and adds it locally.
 * updateCmd turns meeting-ending commands into a quit task and sends incoming chat for the
 * matching room to the list. When the background detector reports an Integer, audio stops and the
 * meeting is quit.
 */
package com.ralvovo.dragon.conference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.adapter.ChatMessageAdapter;
import com.ralvovo.nettouch.NettouchChatMessage;
import com.ralvovo.nettouch.NettouchCommand;
import com.ralvovo.nettouch.NettouchManager;
import com.ralvovo.nettouch.NettouchNotifier;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGConferenceChatActivity extends BaseActivity implements
        NettouchNotifier,
        Observer {
    private ListView chatList;
    private EditText inputField;
    private ToggleButton audioToggle;

    private ChatMessageAdapter chatAdapter;
    NettouchManager manager;
    private boolean isPrivateRoom = false;
    private String peerName;
    private byte peerUid = 0;
    /**
     * Picks which stored chat list is shown and which private messages are accepted: all for the
     * shared room, or name(uid) for a private one.
     */
    private String roomKey = "all";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_chat_list);
        inputField = (EditText) findViewById(R.id.text);
        chatList = (ListView) findViewById(R.id.listview);
        ((Button) findViewById(R.id.confChatSendBtn)).setOnClickListener(new ChatMenuClickListener(this));
        audioToggle = (ToggleButton) findViewById(R.id.audioBtn);
        audioToggle.setOnClickListener(new ChatMuteClickListener(this));
        audioToggle.setVisibility(View.GONE);
        ((Button) findViewById(R.id.desktopBtn)).setOnClickListener(new ChatFinishClickListener(this));
        // Registered in onCreate and removed in onDestroy, so background notices reach this screen
        // even while it is paused.
        OGApplication.getInstance().getBackgroundDetector().addObserver(this);
    }

    protected void onResume() {
        super.onResume();
        manager = NettouchManager
                .getInstance();
        // Cleared in onPause, so commands reach this screen only while it is in front.
        manager.setNotifier(this);
        try {
            // If the extras are missing, the exception is swallowed and the room settings keep
            // their previous values, which at first are the shared room.
            String subject = getIntent().getExtras().getString("subject");
            ((TextView) findViewById(R.id.title)).setText(subject);
            String uname = getIntent().getExtras().getString("uname");
            int uid = getIntent().getExtras().getInt("uid");
            // A non-blank name with a uid other than -1 makes a private room keyed name(uid); for
            // example, Bob with uid 5 gives Bob(5). Anything else selects the shared room all.
            if (org.apache.commons.lang.StringUtils.isNotBlank(uname) && uid != -1) {
                isPrivateRoom = true;
                peerName = uname;
                // The uid is narrowed to a byte, so values above 127 wrap around; for example, 200
                // becomes -56 and the key becomes name(-56).
                peerUid = (byte) uid;
                roomKey = peerName + "(" + (int) peerUid + ")";
            } else {
                isPrivateRoom = false;
                peerName = null;
                peerUid = 0;
                roomKey = "all";
            }
        } catch (Exception e) {
        }

        // With a meeting on, the room's stored messages are bound and the audio toggle matches the
        // manager. While a meeting is still connecting the screen stays open with no adapter, so
        // appendMessage does nothing yet.
        if (manager.isMeetingOn()) {
            ArrayList messages = manager.getChatList(roomKey);
            chatAdapter = new ChatMessageAdapter(this, messages);
            chatList.setAdapter(chatAdapter);
            audioToggle.setChecked(manager.isAudioOn());
        } else if (!manager.isConnecting()) {
            finish();
        }
    }

    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.setNotifier(null);
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Only Integer notices take effect; other data is ignored. Failures while stopping audio
        // or quitting are swallowed.
        if (data instanceof Integer) {
            try {
                ConferenceAudioHandler.getInstance().stop();
                manager.quitMeeting();
            } catch (Exception e) {
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        OGApplication.getInstance().getBackgroundDetector().deleteObserver(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the trimmed input and clears the field first; blank input sends nothing. The shared
     * room sends with no peer and uid 0, and a private room sends to the stored peer name and uid.
     */
    public void needsLoginRedirect() {
        String s = inputField.getText().toString().trim();
        if (s.length() > 0) {
            inputField.setText("");
            if (!isPrivateRoom) {
                NettouchManager.getInstance().sendChatTo(s, null, (byte) 0);
                appendMessage(new NettouchChatMessage(s, true));
            } else {
                NettouchManager.getInstance().sendChatTo(s, peerName, peerUid);
                appendMessage(new NettouchChatMessage(s, peerName, peerUid, true, true, false));
            }
        }
    }

    /**
     * Does nothing until chatAdapter exists, which it only does once a meeting is on. It scrolls
     * to the newest message.
     */
    void appendMessage(NettouchChatMessage message) {
        if (chatAdapter == null)
            return;
        chatAdapter.addMessage(message);
        chatAdapter.notifyDataSetChanged();
        chatList.setSelection(chatAdapter.getCount() - 1);
    }

    public void updateCmd(NettouchCommand command) {
        String error = null;
        int cmdType = command.getCmdType();
        // Types 2 and 4 use the meeting-closed text, 6 to 8 use error: plus the type (for example
        // error:7), and 12 uses the kick-out text. Any of these runs MeetingQuitTask on the UI
        // thread.
        switch (cmdType) {
            case 2:
            case 4:
                error = getString(R.string.meeting_closed);
                break;
            case 6:
            case 7:
            case 8:
                error = "error:" + cmdType;
                break;
            case 12:
                error = getString(R.string.meeting_kickout);
                break;
            default:
                break;
        }

        if (error != null)
            runOnUiThread(new MeetingQuitTask(this, this, error, cmdType));
        else if (cmdType == 3) {
            boolean isThisMessagePrivate = command.getChatIsPrivate() == 1;
            Log.i("CHAT", "isThisMsgPrivateChat=" + isThisMessagePrivate + "; isThisRoomPrivate=" + isPrivateRoom);
            if (isPrivateRoom != isThisMessagePrivate)
                return;
            NettouchChatMessage chatMsg = new NettouchChatMessage(command.getChatMsg(), command.getChatFrom(), command.getChatUid(),
                    isThisMessagePrivate, false, command.getChatIsPresenter());
            String incomingUnique = chatMsg.getPeerUnique();
            if (isThisMessagePrivate && isPrivateRoom) {
                Log.i("CHAT", "isThisMsgPrivateChat incomingUnique=" + incomingUnique + " room unique=" + roomKey);
                if (!incomingUnique.equals(roomKey))
                    return;
            }
            // Posting to the list runs the add on the UI thread; a clone of the message is passed.
            chatList.post(new ChatMessageTask(this, (NettouchChatMessage) chatMsg.clone()));
        }
    }


    /**
     * This screen ignores image, audio and video updates from the notifier.
     */
    public void updateImage(int src, byte buffer[], int width, int height, int orientation, int orientationOfView,
                            int rotation) {
    }

    public void updateAudio(byte buffer[], int type, int idx) {
    }

    @Override
    public void updateVideo(byte[] buffer, int size) {
    }

    /**
     * Turning audio on asks the manager to listen to the presenter. A negative return shows an
     * error toast and unchecks the toggle; otherwise the audio handler starts. Turning audio off
     * stops listening only if audio is on, and then stops the handler in every case.
     */
    final void setAudioListening(boolean option) {
        audioToggle.setChecked(option);
        if (option) {
            if (this.manager.listenPresenterAudio(true) < 0) {
                DragonNotifier.showSimpleToast(this, getString(R.string.meeting_audio_error), false);
                audioToggle.setChecked(false);
            } else {
                ConferenceAudioHandler.getInstance().init(this);
            }
        } else {
            if (manager.isAudioOn()) manager.listenPresenterAudio(false);
            ConferenceAudioHandler.getInstance().stop();
        }
    }
}
