/*
 * Lets the user pick an inactive period for one sensor from a single-choice list and sends the
 * choice at once. The list holds away at index 0, followed by 1 to 24 hours. onResume checks the
 * row given by the Position extra, and each click sends setInactivePeriod with the SENSOR_UID and
 * OPU_UID extras.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;

import java.util.ArrayList;
import java.util.List;

public class OGInactivePeriodModifyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView hoursList;
	private ActionBar actionBar;

	private int selectedPosition;
	private String sensorUid;
	private String opuUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inactive_period_modify);

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.inactive_period));
		actionBar.setItemListener(new FinishActivityListener(this));

		hoursList = (ListView) findViewById(R.id.hours_list);
		hoursList.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice,
				needsLoginRedirect()));
		hoursList.setItemsCanFocus(false);
		hoursList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		hoursList.setOnItemClickListener(this);
	}

	/**
	 * Builds 25 labels: index 0 is away and index n is the available_hours plural for n, so a list
	 * index equals an hour count.
	 */
	private String[] needsLoginRedirect() {
		List<String> hours = new ArrayList<String>();
		hours.add(getString(R.string.away));
		for(int i = 1; i <= 24; ++i) {
			hours.add(getResources().getQuantityString(R.plurals.available_hours, i, i));
		}

		return hours.toArray(new String[hours.size()]);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		if(intent != null){
			// Position defaults to 0, which is the away row.
			selectedPosition = intent.getIntExtra("Position", 0);
			sensorUid = intent.getStringExtra("SENSOR_UID");
			opuUid = intent.getStringExtra("OPU_UID");

			// manually set selected position
			hoursList.setItemChecked(selectedPosition, true);
		}
    }

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Every click sends a command, even on the row that is already checked, and the screen
		// stays open.
		selectedPosition = position;
		DeviceCommands.getInstance().setInactivePeriod(
				openPhoneVerify(), sensorUid, opuUid);
	}

	/**
	 * Maps the index to the value sent: 0 (away) becomes "-1", and any other index n becomes "n",
	 * so 5 gives "5".
	 */
	private String openPhoneVerify() {
		String time;
		if (selectedPosition == 0) {
			time = "-1";
		} else {
			time = String.valueOf(selectedPosition);
		}
		return time;
	}
}
