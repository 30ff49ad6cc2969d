/*
 * Click listener that forwards every click to the backup activity's onBackupToggled handler.
 */
package com.ralvovo.dragon.device;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	final OGManageBackupActivity activity;
	
	RefreshClickListener(OGManageBackupActivity act)
	{
		activity = act;
	}

	@Override
	public void onClick(View v)
	{
		activity.onBackupToggled();
	}

}
