/*
 * Applies the PIR toggle on the motion sensitivity screen to a sensor's enable bitmask. It looks
 * up the sensor and camera for the activity's camera uid, sets or clears FLAG_2, sends the new
 * mask and then caches it on the sensor.
 */
package com.ralvovo.dragon.device;

import android.view.View;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.command.ProtocolKeys;

class MotionFlagToggleListener implements View.OnClickListener
{
	final OGMotionSensitivityModifyActivity activity; 
	
	MotionFlagToggleListener(OGMotionSensitivityModifyActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick( View v )
	{
		try 
		{
			SensorInfo s = DeviceManager.getInstance().getSensorByDeviceUid( activity.ipcamUid );
			IpcamInfo i = DeviceManager.getInstance().getCamera( activity.ipcamUid );
			
			if ( s != null && i != null )
			{
				// This value is passed as the first argument of setSensorConfig.
				final String opuUid = i.getStartTime();

				// The enable code is parsed as a decimal string; a non-numeric code throws, and
				// the catch below drops the whole click.
				int flags = Integer.parseInt( s.getEnableCode() );
				if ( activity.pirToggle.isChecked() ) // just toggled
				{
					flags |= ProtocolKeys.FLAG_2;
				}
				else
				{
					flags &= ~ProtocolKeys.FLAG_2;
				}

				ActionDispatcher.getInstance().setSensorConfig( opuUid, s.getSensorId(), String.valueOf( flags ));

				// This runs only after the dispatch call returns, so a throwing dispatch leaves
				// the cached code unchanged.
				s.setEnableCode( String.valueOf( flags ));
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

}
