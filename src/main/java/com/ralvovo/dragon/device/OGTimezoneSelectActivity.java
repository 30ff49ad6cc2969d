/*
 * Lets the user pick the device's time zone from every zone id the runtime reports. The list is
 * built once in onCreate. Each onResume reads the device uid and current zone from the intent and
 * checks that row. A tap restores the check to the current zone and opens a Yes/No dialog whose
 * listener receives this activity and the tapped position. saveTimeZone sends selectedTimeZone to
 * the device and then stores it locally.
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
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.ui.BaseListActivity;

import java.util.TimeZone;

public class OGTimezoneSelectActivity extends BaseListActivity 
{
	private final static String TAG = OGTimezoneSelectActivity.class.getSimpleName();

	String[] timeZoneIds;
	/**
	 * Empty until onResume; a missing intent extra replaces it with null, and the catch in
	 * selectTimeZone absorbs the resulting exception.
	 */
	String selectedTimeZone = "";
	
	private String opuUid;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        getCustomActionBar().setTitle(getString(R.string.time_zone));

        timeZoneIds = TimeZone.getAvailableIDs();
        
        getListView().setAdapter( new ArrayAdapter( this, R.layout.simple_list_item_single_choice, timeZoneIds ) );
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
        final Intent intent = getIntent();
        if ( intent != null )
        {
        	opuUid = intent.getStringExtra( "OPU_UID" );
        	selectedTimeZone = intent.getStringExtra( "TIMEZONE" );

            selectTimeZone( selectedTimeZone );
        }
    }
    
    final void selectTimeZone(String currentZone)
    {
    	try
    	{
	        // Stops at the first matching id; an unknown zone leaves every row as it was.
	        for (int i = 0; i < timeZoneIds.length; i++)
	        {
	        	if ( currentZone.equals( timeZoneIds[i] ))
	        	{
	        		getListView().setItemChecked( i, true );
	        		getListView().setSelection( i );
	        		break;
	        	}
	        }
    	}
    	catch (Exception e)
    	{
    		
    	}
    }

    @Override
	public void onItemClick( AdapterView l, View v, int position, long id )
    {
		super.onItemClick( l, v, position, id );

		if ( position >= 0 && position < timeZoneIds.length )
		{
			confirmChange(position);
		}
	}
    
    private void confirmChange(final int position)
    {
    	// Restore selection before prompt
    	selectTimeZone( selectedTimeZone );
    	
		// Restoring first keeps the saved zone checked while the prompt is up, rather than the row
		// just tapped.
		DragonNotifier.createDialogWithNegative( this, R.string.notic, R.string.change_time_zone, R.string.yes, R.string.no, new TimezoneSelectClickListener(this, position) ).show();
	};
    
    /**
     * Sends to the device before the local update; if the send throws, the local call is skipped
     * and the exception is ignored.
     */
    final void saveTimeZone()
    {
    	try 
    	{
			ActionDispatcher.getInstance().setTimeZone( opuUid, selectedTimeZone );
			DeviceManager.getInstance().setDeviceName( opuUid, selectedTimeZone );
		} 
    	catch ( Exception e ) 
    	{
		}
    }
}
