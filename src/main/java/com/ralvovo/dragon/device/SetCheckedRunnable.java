/*
 * Sets the backup activity's backup toggle to the checked value captured at construction.
 */
package com.ralvovo.dragon.device;

class SetCheckedRunnable implements Runnable
{
	final OGManageBackupActivity activity;
	final boolean checked;
	
	SetCheckedRunnable( OGManageBackupActivity activity, boolean checked)
	{
		this.activity = activity;
		this.checked = checked;
	}
	
	@Override
	public void run() 
	{
		activity.backupToggle.setChecked( checked );
	}
}
