/*
 * Handles the back item (id -1) on the backup screen's action bar. It first hides a visible web
 * view, and only finishes the activity when the web view is already hidden.
 */
package com.ralvovo.dragon.device;

import android.view.View;

import com.ralvovo.dragon.actionbar.ActionBarListener;

class BackupActionBarListener implements ActionBarListener
{
	final OGManageBackupActivity activity;
	
	BackupActionBarListener(OGManageBackupActivity act)
	{
		activity = act;
	}

	@Override
	public void onItemSelected( int itemId ) 
	{
		if ( itemId == -1 )
		{
			if ( activity.webView.getVisibility() == View.VISIBLE )
			{
				activity.webView.setVisibility( View.GONE );
			}
			else
			{
				activity.finish();
			}
		}
	}

}
