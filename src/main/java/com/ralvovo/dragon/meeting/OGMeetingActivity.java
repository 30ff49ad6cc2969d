/*
 * Lists the known media conferences under a "start new" row and sends the user into the meeting
 * screen, either to start a meeting or to join one. buildItems fills meetings and the row list,
 * and onItemClick maps a tapped row back into meetings. On resume, a pending invitation read from
 * the shared session state is joined at once. If there is no invitation and the meeting list is
 * empty, the menu is skipped and a new meeting opens.
 */
package com.ralvovo.dragon.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.command.ConferenceManager;
import com.ralvovo.command.MediaConferenceSender;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.ui.MenuListActivity;
import com.ralvovo.model.IndexedText;
import com.ralvovo.model.MediaConference;

import java.util.ArrayList;

public class OGMeetingActivity extends MenuListActivity {
    private static final String tag = OGMeetingActivity.class.getSimpleName();

    /**
     * Set by buildItems; the row at position k after the first maps to index k - 1 here.
     */
    ArrayList meetings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCustomActionBar().setTitle(getString(R.string.meeting));
    }

    @Override
    protected void onResume() {
        super.onResume();

        int sessionType = OGApplication.getInstance().getSessionState().lastError;
        // Reset so the same invitation is not joined again on the next resume.
        OGApplication.getInstance().getSessionState().lastError = 0;

        // 27: pending media conference invitation
        if (sessionType == 27) {
            String confId = OGApplication.getInstance().getSessionState().targetDevice;
            String subject = OGApplication.getInstance().getSessionState().targetRoom;

            MediaConferenceSender.getInstance().sendJoinMediaConf(confId);

            openStartMeeting(true);
        } else if (meetings.isEmpty()) {
            openStartMeeting(false);
        }
    }

    @Override
    public ArrayList buildItems() {
        meetings = ConferenceManager.getInstance().getConferences();

        ArrayList items = new ArrayList();
        items.add(new IndexedText(R.drawable.meeting_start_new, getString(R.string.start_new_meeting)));

        for (Object obj : meetings) {
            MediaConference meeting = (MediaConference) obj;

            String text = String.format(getString(R.string.join_meeting), meeting.getSubject());
            items.add(new IndexedText(R.drawable.meeting_join, text));
        }

        return items;
    }

    private void openStartMeeting(boolean isInvitee) {
        Intent intent = new Intent(this, OGStartMeetingActivity.class);
        intent.putExtra("extra_is_invitee", isInvitee);

        startActivity(intent);
        // Finishing takes the menu off the back stack, so leaving the meeting screen does not
        // return here.
        finish();
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        if (pos == 0) {
            openStartMeeting(false);
        } else if (pos > 0 && pos <= meetings.size()) {
            MediaConference meeting = (MediaConference) meetings.get(pos - 1);

            if (meeting != null) {
                // The current meeting starts with only its id and subject, as an invitation makes
                // it; the join's MEDIA_CONF_INFO adds the other members.
                MediaConference current = new MediaConference(meeting.getConfId());
                current.setSubject(meeting.getSubject());
                // Stored before the join is sent so that the meeting screen finds this conference
                // when it loads as an invitee.
                ConferenceManager.getInstance().setConference(current);
                MediaConferenceSender.getInstance().sendJoinMediaConf(meeting.getConfId());

                openStartMeeting(true);
            }
        }
    }
}
