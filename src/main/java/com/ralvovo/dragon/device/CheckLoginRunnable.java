/*
 * Sets the backup screen's linked state from the stored access token. When a token exists, it
 * shows progress, requests user info with the activity as both arguments, and marks the screen
 * linked.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.util.KanboxHelper;

class CheckLoginRunnable implements Runnable
{
	final OGManageBackupActivity activity;
	
	CheckLoginRunnable(OGManageBackupActivity act)
	{
		activity = act;
	}

	@Override
	public void run() 
	{
		if ( KanboxHelper.getInstance().getAccessToken() == null )
		{
			activity.setLinked( false );
		}
		else
		{
			activity.setProgressVisible( true );
			
			KanboxHelper.getInstance().fetchUserInfo( activity, activity );
			activity.setLinked( true ); 
		}
	}
}
