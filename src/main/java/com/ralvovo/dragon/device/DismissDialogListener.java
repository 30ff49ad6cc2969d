/*
 * Dialog button listener that only dismisses the dialog; the click never uses the held activity
 * reference.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final OGManageBackupActivity activity;
	
	DismissDialogListener(OGManageBackupActivity act)
	{
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
