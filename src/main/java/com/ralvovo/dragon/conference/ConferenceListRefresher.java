/*
 * Runnable that reloads meetings from MeetingStore into the activity's adapter, tells the adapter
 * its data changed, then calls openPhoneVerify on that activity.
 */
package com.ralvovo.dragon.conference;

import com.ralvovo.command.MeetingStore;

import java.util.ArrayList;

class ConferenceListRefresher implements Runnable 
{
	final OGConferenceActivity activity;

	ConferenceListRefresher(OGConferenceActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{
	   ArrayList meetingData = MeetingStore.getInstance().getMeetings();
	   activity.adapter.setMeetings(meetingData);
	   activity.adapter.notifyDataSetChanged();
	   activity.openPhoneVerify();		   
	}
}
