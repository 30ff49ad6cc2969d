/*
 * Edit screen for a device's display name, filled from the display, tid and type intent extras.
 * The action bar gets a Check item, and its clicks go to SaveActionCallback, which receives this
 * activity. The edit field is made visible and prefilled only when type is "0".
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;

public class OGDeviceSaveActivity extends BaseActivity {
	String tid;
	ActionBar actionBar;
	EditText deviceNameEdit;
	/**
	 * The only type value that shows and fills the name editor.
	 */
	private static String defaultType = "0"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.save_device);

		findViewById(R.id.save_device_parent_layout).setOnTouchListener(new SaveTouchListener(this));

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the field is reset to the display extra each time. A null or
		// different type leaves the field as the layout defines it.
		Intent intent = getIntent();
		String display = intent.getStringExtra("display");
		tid = intent.getStringExtra("tid");
		String type = intent.getStringExtra("type");

		actionBar.setTitle(getString(R.string.displayname));
		actionBar.setItemListener(new SaveActionCallback(this));

		deviceNameEdit = (EditText) findViewById(R.id.deviceEdit);

		if(type !=null && type.equals(defaultType))
		{
			deviceNameEdit.setVisibility(View.VISIBLE);
			deviceNameEdit.setText(display);

		}
	}	
}
