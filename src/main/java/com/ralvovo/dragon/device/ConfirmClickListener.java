/*
 * Dialog button listener that starts the backup activity's web authorization, whichever button
 * index it receives.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final OGManageBackupActivity activity;
	
	ConfirmClickListener(OGManageBackupActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.startWebAuthorization();
	}
	
}
