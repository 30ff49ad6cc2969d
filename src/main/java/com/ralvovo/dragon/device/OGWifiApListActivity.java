/*
 * Lists the Wi-Fi networks reported for an agent, capped at the first 40, and passes the
 * configured networks to the adapter alongside them. The activity observes the Wi-Fi list manager
 * from create until destroy. On a list or config list packet it posts a refresh to the UI thread.
 * A tap shows an error for one reserved id, ignores active networks, toggles the single selection
 * and connects it, or opens the modify screen. An OK result from that screen scrolls the list back
 * to the top.
 */
package com.ralvovo.dragon.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.WifiListManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.WifiApListAdapter;
import com.ralvovo.model.Identified;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OGWifiApListActivity extends BaseActivity implements AdapterView.OnItemClickListener, Observer
{
	WifiApListAdapter adapter;
	ArrayList apList;
	ArrayList limitedApList;
	private ListView listView;

	private String agentUid;
	private AlertDialog dialog;

	@Override
	public void onCreate( Bundle savedInstance ) 
	{
		super.onCreate(savedInstance);
		setContentView( R.layout.wifi_ap_list );
		
		final String title = getString( R.string.edit_ipcam );
		
		ActionBar actionBar = (ActionBar) findViewById( R.id.action_bar );
		
		actionBar.setTitle( getString( R.string.wifi ));
		actionBar.setItemListener( new FinishActivityListener( this ));

		// show only the first 40 elements
		
		agentUid = getIntent().getStringExtra( "AGENT_UID" );  // passed along to the adapter and the modify screen 

		limitedApList = WifiListManager.getInstance().getConfigList();
		
		apList = limitList( WifiListManager.getInstance().getWifiList() );  
		adapter = new WifiApListAdapter( this, apList, limitedApList, agentUid );
		
		listView = (ListView) findViewById(R.id.wifi_ap_list);
		listView.setAdapter( adapter );
		listView.setOnItemClickListener(this);

		// This registration is undone by deleteObserver in onDestroy; without it the manager would
		// keep notifying a closed activity.
		WifiListManager.getInstance().addObserver( this );
	}

	public void onDestroy()
	{
		super.onDestroy();
		WifiListManager.getInstance().deleteObserver( this );
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if ( requestCode == 1 ) // from modify screen
		{
			if ( resultCode == RESULT_OK )
			{
				// scroll back to the top
				listView.setSelection( 0 );
			}
		}
	}

	
	// Handles new and edit
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) 
	{
		try 
		{
			final WifiApListAdapter a = (WifiApListAdapter) l.getAdapter();
			final Identified w = (Identified) a.getItem( position );

			if ( w.getId() != null && w.getId().equals("PELLENOR_C4MI") ) // reserved SSID: shows an error
			{
				openPhoneVerify();
			}
			else if ( w.isActive() ) // cannot change selection when network is active
			{
			}
			else if ( w.isEnabled() ) // select or deselect 
			{
				final int last = a.getSelectedIndex();
				// Tapping the selected row again deselects it: with last 2 and position 2, on is
				// false and the index becomes -1.
				final boolean on = (last != position); 
				
				// The previous row's checkbox is cleared through the list's child views, because
				// only the tapped view v is at hand.
				setCheckedAt( last , false );
				a.setSelectedIndex( on ? position : -1 );
				setCheckBox( v, on );
				
				a.connectSelected();
			}
			else // !isEnabled: edit
			{
				openModifyActivity( this, w, agentUid );
			}
		}
		catch ( Exception e ) 
		{
		}
	}

	/**
	 * The context is cast to Activity, so callers must pass one; the result comes back with
	 * request code 1.
	 */
	public static void openModifyActivity(Context context, Identified w, String agentUid)
	{
		Intent modIntent = new Intent();
		modIntent.setClass( context, OGWifiApModifyActivity.class );
		modIntent.putExtra( "SSID", w.getId() );
		modIntent.putExtra( "AGENT_UID", agentUid );
		modIntent.putExtra( "CONFIG_ID", w.getType() );
		((Activity) context).startActivityForResult( modIntent, 1 );
	}

	@Override
	public void update( Observable observable, Object data )
	{
		try
		{
			final Packet packet = (Packet) data;
			String token = packet.getToken();
			
			// Both packet kinds lead to the same refresh; a non-Packet argument or a null token
			// throws and is only printed.
			if ( token.equals("WIFI_LIST") || token.equals("WIFI_CONFIG_LIST"))
			{
				needsLoginRedirect();
	        }
		}
        catch ( Exception e )
        {
            e.printStackTrace();
        }
	}

	// Runs the list refresh on the UI thread
	private void needsLoginRedirect() 
	{
		runOnUiThread( new WifiApListRefreshRunnable( this ));
	}
	
	ArrayList limitList( ArrayList wifiList ) 
	{
		// For example, 55 networks give a new list of the first 40, and 12 networks give all 12.
		final List sub = wifiList.subList( 0, Math.min( wifiList.size(), 40 ));
		return new ArrayList( sub );
	}

	public void setCheckedAt( final int position, final boolean checked )
	{
		// Converts an adapter position into a child index among the visible rows: with first
		// visible 5 and position 7, it is child 2.
		final int num = position - listView.getFirstVisiblePosition();
		
		if ( num > 0 && num < listView.getChildCount())
		{
			final LinearLayout itemView = (LinearLayout) listView.getChildAt( num );
			
			// Only row layouts with exactly two children are treated as holding the checkbox.
			if ( itemView.getChildCount() == 2 )
			{
				setCheckBox( itemView, checked );
			}
		}
	}

	private void setCheckBox(View v, final boolean checked)
	{
		CheckBox cb = (CheckBox) v.findViewById( R.id.wifi_network_selected );
		if ( cb != null )
		{
			cb.setChecked( checked );
		}
	}
	
	private void openPhoneVerify()
	{
		showError( R.string.add_network_code_3403 );
	}
	
	private void showError( int msg )
	{
		// An earlier error dialog is dismissed and dropped first, so one error shows at a time.
		if ( dialog != null )
		{
			dialog.dismiss();
			dialog = null;
		}
		
		dialog = DragonNotifier.createDialog( this, R.string.error, msg, R.string.ok, null );
		dialog.show();	
	}


}
