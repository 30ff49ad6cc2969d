/*
 * Chooses which of two functions are turned on for one sensor, shown as a choice list whose rows
 * map by index to FLAG_1 and FLAG_2. On create it reads the device and sensor uids, fills the list
 * and checks each row whose flag is set in the sensor's status. The check action ORs the checked
 * rows' flags into a mask, stores it on the sensor, sends it to the device and closes. Item -1
 * closes without saving.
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
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.dragon.ui.BaseSensorActivity;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.util.UrlHelper;

public class OGTurnOnTrioSensorsActivity extends BaseSensorActivity implements ActionBarListener
{
	private final static String TAG = OGTurnOnTrioSensorsActivity.class.getSimpleName();

	private String opuUid;
	private String sensorUid;

	/**
	 * Row i of the display array corresponds to sensorFlags[i], so the resource and this array
	 * must keep the same order.
	 */
	private int[] sensorFlags;

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);

		readIntent();

		getCustomActionBar().setTitle( getString(R.string.turn_on_sensors));
		
        getCustomActionBar().addItem( ActionBarAction.Check, R.id.action_bar_check );
        getCustomActionBar().setItemListener( this );
        
		getListView().setAdapter( new ArrayAdapter( this, R.layout.simple_list_item_single_choice, getResources().getStringArray( R.array.turn_on_trio_sensors_display_list )));

        restoreSensorChecks();

        getMessageView().setText(R.string.wifi_trio_sensor_message);
	}

	private void readIntent()
	{
		// Filled before the intent is read so that restoreSensorChecks, called later in onCreate,
		// always has the mapping.
		sensorFlags = new int[] { ProtocolKeys.FLAG_1, ProtocolKeys.FLAG_2 };

		final Intent intent = getIntent();
		if (intent != null)
		{
			opuUid = intent.getStringExtra( "OPU_UID" );
			sensorUid = intent.getStringExtra( "SENSOR_UID" );
		}
	}

	private void restoreSensorChecks()
	{
		final int deviceStatus = UrlHelper.getDeviceStatus( sensorUid );

		for (int i = 0; i < sensorFlags.length; i++)
		{
			// For example, a status with only FLAG_2's bit set checks row 1 and unchecks row 0.
			boolean checked = (sensorFlags[i] & deviceStatus) != 0;
			getListView().setItemChecked( i, checked );
		}
	}

	@Override
	public void onItemClick( AdapterView l, View v, int position, long id )
	{
		super.onItemClick( l, v, position, id );
	}
	
	@Override
	public void onItemSelected(int itemId)
	{
		if ( itemId == -1 )
		{
			finish();
		}
		else
		{
			switch ( getCustomActionBar().getItem( itemId ).getId() )
			{
			case R.id.action_bar_check:
				saveSensors();
				finish();
				break;
			}
		}
	}

	/**
	 * Sets the sensor flags.
	 */
	private void saveSensors()
	{
		SensorInfo s = DeviceManager.getInstance().getSensor( sensorUid );
		
		String sensorMask = buildSensorMask();
		
		if ( s != null && sensorMask != null )
		{
			s.setEnableCode( sensorMask );
			ActionDispatcher.getInstance().setSensorConfig( opuUid, sensorUid, sensorMask );
		}
	}

	private String buildSensorMask()
	{
		// The int flags are narrowed back into the short by the compound assignment. With no rows
		// checked the mask is "0", which is still saved because the result is never null.
		short mask = 0;

		for (int i = 0; i < sensorFlags.length; i++)
		{
			if ( getListView().isItemChecked( i ))
			{
				mask |= sensorFlags[i];
			}
		}

		return String.valueOf( mask );
	}

}
