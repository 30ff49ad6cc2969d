/*
 * Builds a new-meeting form: a subject field above a single-choice list of the phone's cameras and
 * each user's shared accounts. The participants list and the list view share one order, with null
 * entries left out of the view. getCheckedParticipants walks both in step to turn checked rows
 * into conference participants. Tapping the check action stores the new conference, sends the
 * start request and returns RESULT_OK to the caller.
 */
package com.ralvovo.dragon.meeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvovo.command.ConferenceManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.MediaConferenceSender;
import com.ralvovo.command.UserManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.dragon.ui.BaseSensorActivity;
import com.ralvovo.model.Account;
import com.ralvovo.model.ConferenceParticipant;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.MediaConference;
import com.ralvovo.model.ShareCamera;
import com.ralvovo.model.User;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class OGNewMeetingActivity extends BaseSensorActivity implements ActionBarListener {
    private static final String tag = OGNewMeetingActivity.class.getSimpleName();

    /**
     * Holds IpcamInfo entries, with ShareCamera entries after the cameras; a null entry gets no
     * list row.
     */
    public ArrayList participants;

    private EditText subjectEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCustomActionBar().setTitle(getString(R.string.new_meeting));

        getCustomActionBar().addItem(ActionBarAction.Check, R.id.action_bar_check);
        getCustomActionBar().setItemListener(this);

        View header = LayoutInflater.from(this).inflate(R.layout.new_meeting_subject, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getContentLayout().addView(header, params);

        subjectEdit = (EditText) findViewById(R.id.meeting_subject_edit);

        // The list adapter is built from participants, so list positions follow the non-null
        // entries of participants in order.
        participants = buildParticipants();

        getListView().setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice, getParticipantNames()));
    }

    private ArrayList buildParticipants() {
        // Shared accounts are appended to the list getAllCameras returned, so cameras come first
        // both here and in the view.
        ArrayList items = DeviceManager.getInstance().getAllCameras();
        ArrayList users = UserManager.getInstance().getUsers();

        for (Object obj : users) {
            User user = (User) obj;
            ArrayList accounts = user.getAccounts();
            for (Object entry : accounts) {
                Account account = (Account) entry;

                // One entry per account, built from the user's getOpuId() and the account's user
                // id and names.
                ShareCamera sharedCamera = new ShareCamera(user.getOpuId(), account.getUserId(), account.getFirstName(), account.getLastName());
                items.add(sharedCamera);
            }
        }

        return items;
    }

    private String[] getParticipantNames() {
        ArrayList list = new ArrayList();

        // Null entries are skipped here, and getCheckedParticipants skips them the same way when it
        // counts list positions.
        for (Object obj : participants) {
            IpcamInfo ipcam = (IpcamInfo) obj;

            if (ipcam != null) {
                list.add(ipcam.formatDisplayName());
            }
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    @Override
    public void onItemSelected(int key) {
        // -1: back key
        if (key == -1) {
            finish();
        } else {
            // Only the check item is handled; any other item does nothing.
            switch (getCustomActionBar().getItem(key).getId()) {
                case R.id.action_bar_check:
                    submitMeeting();
                    break;
            }
        }
    }

    private void submitMeeting() {
        String subject = subjectEdit.getText().toString();
        // Unless at least one row is checked and the subject is non-empty, nothing happens and the
        // form stays open.
        if (getCheckedParticipants().size() > 0 && !StringUtils.isEmpty(subject)) {
            MediaConference meeting = new MediaConference(subject, getCheckedParticipants());
            // Stored locally first so that the meeting screen, on RESULT_OK, loads this
            // conference. Each getCheckedParticipants call builds a fresh list from the current
            // checks.
            ConferenceManager.getInstance().setConference(meeting);
            MediaConferenceSender.getInstance().sendStartMediaConf(subject, getCheckedParticipants());

            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private ArrayList getCheckedParticipants() {
        ArrayList result = new ArrayList();

        int position = 0;
        for (int i = 0; i < participants.size(); i++) {
            IpcamInfo ipcam = (IpcamInfo) participants.get(i);
            // The short-circuit keeps position in step with the view: it advances only for
            // non-null entries. With participants [A, null, B], B is row 1, so a check at row 1
            // yields B from index 2.
            if (ipcam != null && getListView().isItemChecked(position++)) {
                ConferenceParticipant participant = new ConferenceParticipant();
                // Type "1" marks a shared account and "0" a camera.
                participant.setType(ipcam instanceof ShareCamera ? "1" : "0");
                participant.setUid(ipcam.getIpcamId());
                result.add(participant);
            }
        }

        return result;
    }
}
