/*
 * Action-bar listener that finishes the given activity when the selected item id equals
 * Activity.RESULT_OK; any other id is ignored.
 */
package com.ralvovo.dragon.actionbar;

import android.app.Activity;

public class FinishActivityListener implements ActionBarListener {
	private Activity activity;
	
	
	public FinishActivityListener(Activity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public void onItemSelected(int id) {
		if (Activity.RESULT_OK == id) {
			// finish the activity here
			activity.finish();
		}
	}
}
