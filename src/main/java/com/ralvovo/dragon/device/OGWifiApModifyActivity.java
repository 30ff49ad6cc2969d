/*
 * Adds or edits one Wi-Fi network for an agent. Views are bound in onCreate. Each onResume reloads
 * the configured networks and reads the SSID, agent uid and config id from the intent. A given
 * SSID is shown read-only; without one, the user types it in. A config id switches the title to
 * edit and shows the remove button. needsLoginRedirect yields the effective SSID, openPhoneVerify
 * tests it against the configured list, and every prompt goes through a single dialog slot.
 */
package com.ralvovo.dragon.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.WifiListManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.model.Identified;

import java.util.ArrayList;

public class OGWifiApModifyActivity extends BaseActivity implements View.OnClickListener
{
    private TextView ssidText;
    private EditText ssidEdit;
    EditText passwordEdit;
    private Button removeButton;

    ActionBar actionBar;

	private					String ssid;
	String agentUid;
	String configId;
    /**
     * Reloaded on each resume so the duplicate test sees changes made while the screen was hidden.
     */
    private ArrayList		existingNetworks;

    private AlertDialog dialog;

	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate( savedInstanceState );
        setContentView( R.layout.wifi_ap_modify );

        actionBar = (ActionBar) findViewById( R.id.action_bar );
        actionBar.addItem( ActionBarAction.Check, R.id.action_bar_check );
        // The check action is handled by a separate listener that receives this activity and can
        // reach its package-visible fields and methods.
        actionBar.setItemListener( new WifiApActionBarListener( this ));

        ssidText = (TextView) findViewById( R.id.ssid );
        ssidEdit = (EditText) findViewById( R.id.ssid_edit );
        
        passwordEdit = (EditText) findViewById( R.id.password );
        
        removeButton = (Button) findViewById( R.id.removeBtn );
        removeButton.setOnClickListener( this );
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		existingNetworks = WifiListManager.getInstance().getConfigList();
		
		final Intent intent = getIntent();
		if ( intent != null )
		{
			ssid = intent.getStringExtra( "SSID" );
			agentUid = intent.getStringExtra( "AGENT_UID" );
			configId = intent.getStringExtra( "CONFIG_ID" );
		}

		final String title = ( configId == null ) ? getString( R.string.add_network ) : getString( R.string.edit_network );
		actionBar.setTitle( title );

		ssidText.setText( ssid );
		ssidText.setVisibility( (ssid != null) ? View.VISIBLE : View.GONE );

		ssidEdit.setVisibility( (ssid != null) ? View.GONE : View.VISIBLE );

		removeButton.setVisibility( (configId != null) ? View.VISIBLE : View.GONE );
	}
	
	final String needsLoginRedirect() 
	{
		// A null SSID means a new network typed by the user, so the edit box text is used;
		// otherwise the SSID from the intent is used.
		return ( ssid == null) ?  ssidEdit.getText().toString() : ssid;
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.removeBtn :
			showRemoveConfirm( new WifiApDeleteClickListener(this) );
			break;
		}
	}

	final boolean openPhoneVerify() 
	{
		// A fresh item with only the id set is compared through contains, so the result depends on
		// how Identified defines equality.
		final Identified w = new Identified( false );
		w.setId( needsLoginRedirect() );
		if ( existingNetworks.contains( w ))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	final void openLogin() {
		showDialog( R.string.wifi, R.string.added_network_confirm, new WifiApModifyCancelListener(this) );
	}

	final void showAddConfirm() {
		showDialog( R.string.wifi, R.string.add_network_confirm, new WifiApSaveClickListener(this) );
	}

	private void showRemoveConfirm( DialogInterface.OnClickListener listener ) {
		showDialog( R.string.wifi, R.string.remove_network_message, listener );
	}

	final void showSsidRequired() {
		showDialog( R.string.error, R.string.please_enter_ssid, null );
	}
	
	final void showAddError() {
		showDialog( R.string.error, R.string.add_network_code_3403, null );
	}
	
	private void showDialog( int title, int message, DialogInterface.OnClickListener listener )
	{
		// Only one dialog is tracked; a showing one is closed before the next one replaces the
		// reference.
		if ( dialog != null && dialog.isShowing() )
		{
			dialog.dismiss();
		}

		// A null listener gives a single OK dialog; any listener gives a Yes/No dialog with the
		// listener attached.
		if ( listener == null )
		{
			dialog = DragonNotifier.createDialog( this, title, message, R.string.ok, null );
		}
		else
		{
			dialog = DragonNotifier.createDialogWithNegative( this, title, message, R.string.yes, R.string.no, listener );
		}

		// Nothing is shown once the activity is finishing, so no dialog opens over a closing
		// window.
		if ( dialog != null && !isFinishing() )
		{
			dialog.show();
		}
	}

}
