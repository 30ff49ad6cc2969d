/*
 * Shows the backup activity's loading dialog with a fixed loading message when visible is true,
 * and dismisses it otherwise.
 */
package com.ralvovo.dragon.device;

class ProgressRunnable implements Runnable
{
	final OGManageBackupActivity activity;
	final boolean visible;
	
	ProgressRunnable(OGManageBackupActivity act, boolean isVisible)
	{
		activity = act;
		visible = isVisible;
	}
	
	@Override
	public void run()
	{
		if ( visible )
		{
			activity.loadingDialog.setMessage("Loading...");
			activity.loadingDialog.show();
		}
		else
		{
			activity.loadingDialog.dismiss();
		}
	}

}
