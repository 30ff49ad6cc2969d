package com.ralvovo.dragon.device;

import com.ralvovo.util.CloudAuthManager;

/**
 * With no access token the account is shown as unlinked. Otherwise the user info is requested and
 * the linked state is set before any answer arrives.
 */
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
		if ( CloudAuthManager.getInstance().getAccessToken() == null )
		{
			activity.setLinked( false );
		}
		else
		{
			activity.setProgressVisible( true );
			
			CloudAuthManager.getInstance().requestUserInfo( activity, activity );
			activity.setLinked( true ); 
		}
	}
}
