/*
 * Builds a two-row adapter over the given items, stores it in the activity's backupAdapter field
 * and sets it on the backup result list.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.dragon.adapter.TwoRowAdapter;

import java.util.ArrayList;

class SetAdapterRunnable implements Runnable
{
	final OGManageBackupActivity activity;
	final ArrayList items;
	
	SetAdapterRunnable(OGManageBackupActivity act, ArrayList list)
	{
		activity = act;
		items = list;
	}

	@Override
	public void run() 
	{
		activity.backupAdapter = new TwoRowAdapter( activity, items );
		activity.backupResultList.setAdapter( activity.backupAdapter );
	}
}
