/*
 * Handles a tap on a meeting row. It reads the DeviceInfo behind the row and ignores rows whose
 * HTTP port is "0". Otherwise it stores the choice on the activity, connects NettouchManager with
 * the saved user name and password, and opens the desktop view screen titled with the device name.
 */
package com.ralvovo.dragon.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.dragon.adapter.MeetingListAdapter;
import com.ralvovo.model.DeviceInfo;
import com.ralvovo.nettouch.NettouchManager;

class MeetingItemClickListener implements AdapterView.OnItemClickListener 
{
	final OGConferenceActivity activity;

	MeetingItemClickListener(OGConferenceActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) 
	{
		try 
		{
			// The adapter is cast to MeetingListAdapter. Any cast failure or null field is
			// swallowed by the catch below, so a bad row does nothing.
			DeviceInfo info = 	(DeviceInfo) ((MeetingListAdapter) parent.getAdapter()).getItem(position);
			if (info.getHttpPort().equals("0"))
			{
				return;			
			}
			
			activity.meetingInfo = info;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
			// Both values come from default shared preferences and are null if they were never
			// saved; they go to connect unchanged.
			String uName = settings.getString("uname", null);
			String uPwd = settings.getString("pwd", null);
			// If connect throws, the catch skips starting the desktop view.
			NettouchManager.getInstance().connect(info.getMacAddress(), info.getPort(), uName, uPwd, info.getUid());
			Intent desktopViewIntent = new Intent(activity, OGConferenceDesktopViewActivity.class);
			desktopViewIntent.putExtra("subject", info.getDeviceName());
			activity.startActivity(desktopViewIntent);
		} catch (Exception e) 
		{
		}

	}
}
