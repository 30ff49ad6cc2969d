/*
 * Deletes one dispensing time when its row's delete icon is tapped, then redraws the list and
 * shows a short notice toast at the top of the screen.
 */
package com.ralvovo.dragon.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralvovo.cndragon.R;

class TimeDeleteListener implements View.OnClickListener{
	final PillTimeAdapter adapter;
	private int position;
	
	
	public TimeDeleteListener(PillTimeAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		PillTimeAdapter.removeItem(adapter, position);
		// Notifying the adapter rebuilds the rows, and with them listeners that hold the shifted
		// positions.
		adapter.notifyDataSetChanged();
		
		Toast toast = Toast.makeText(adapter.context,
				adapter.context.getResources().getString(R.string.pill_time_delete_notice),
				Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
}
