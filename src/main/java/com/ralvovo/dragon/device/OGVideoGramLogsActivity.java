/*
 * Lets the user choose the device's log setting from a fixed list, with display labels and key
 * values taken from two array resources matched by index. The current row is found by comparing
 * the device remark to the keys, ignoring case. Tapping a different row sends that key as the save
 * days setting and stores it locally.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.ui.BaseListActivity;
import com.ralvovo.model.OpuInfo;

public class OGVideoGramLogsActivity extends BaseListActivity
{
	private final static String TAG = OGVideoGramLogsActivity.class.getSimpleName();

	private String opuUid;

	private int selectedIndex; // current selection
	private String[] logKeys; // log key values

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);

		readIntent();
		
        getCustomActionBar().setTitle( getString(R.string.logs));

		getListView().setAdapter( new ArrayAdapter( this, R.layout.simple_list_item_single_choice, getResources().getStringArray( R.array.video_gram_logs_display_list )));
		// selectedIndex has already been set by readIntent, which must run before this line.
		getListView().setItemChecked( selectedIndex, true );
		
		getMessageView().setText(R.string.logs_msg);
	}

	private void readIntent()
	{
		logKeys = getResources().getStringArray( R.array.video_gram_logs_key_list );

		final Intent intent = getIntent();
		if ( intent != null )
		{
			opuUid = intent.getStringExtra( "OPU_UID" );
		}
		
		selectedIndex = findSelectedIndex();
	}

	// Index of the device's remark in logKeys, or 0 if none matches
	private int findSelectedIndex() 
	{
		// When no device is found for the uid, the method falls through and returns row 0.
		final OpuInfo opuInfo = DeviceManager.getInstance().getDevice( opuUid );
		
		if ( opuInfo != null )
		{
			String remark = opuInfo.getRemark();
			
			for ( int i = 0 ; i < logKeys.length ; i++ )
			{
				if ( logKeys[ i ].equalsIgnoreCase( remark ))
				{
					return i;
				}
			}
		}
		
		return 0;
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id)
	{
		super.onItemClick(l, v, position, id);

		// A tap on the row that is already selected sends nothing, so repeated taps cause no
		// traffic.
		if ( position >= 0 && position < logKeys.length && position != selectedIndex )
		{
			saveLogKey( logKeys[ position ]);
			selectedIndex = position;
		}
	}

	private void saveLogKey(final String logKey)
	{
		ActionDispatcher.getInstance().setSaveDays( opuUid, logKey );
		DeviceManager.getInstance().setSaveDays( opuUid, logKey );
	}

}
