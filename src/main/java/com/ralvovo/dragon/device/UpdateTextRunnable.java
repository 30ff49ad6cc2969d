/*
 * Applies the given linked state to the backup activity and, only when linked, shows the given
 * text in the storage account field.
 */
package com.ralvovo.dragon.device;

class UpdateTextRunnable implements Runnable
{
	final OGManageBackupActivity activity;
	final boolean checked;
	final String text;
	
	UpdateTextRunnable(OGManageBackupActivity act, boolean chk, String path)
	{
		activity = act;
		checked = chk;
		text = path;
	}
	
	@Override
	public void run()
	{
		activity.setLinked( checked );
		
		if ( checked )
		{
			activity.storageAccountText.setText( text );
		}
	}
}
