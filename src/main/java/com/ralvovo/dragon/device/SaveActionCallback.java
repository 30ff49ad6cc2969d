package com.ralvovo.dragon.device;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBarListener;

/**
 * Back (-1) leaves without saving; the check item sends the new name for the device named by the
 * "tid" and "duid" extras. The device screens show the new name when RENAME_DEVICE comes back.
 */
class SaveActionCallback implements ActionBarListener {
	final OGDeviceSaveActivity activity;

	SaveActionCallback(OGDeviceSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		activity.hideKeyboard();
		if (position == -1) {
			activity.finish();
			return;
		}
		if (activity.actionBar.getItem(position).getId() == R.id.action_bar_check) {
			String name = activity.deviceNameEdit.getText().toString().trim();
			if (name.length() == 0) {
				String msg = String.format(activity.getString(R.string.please_enter_name), activity.getString(R.string.displayname));
				DragonNotifier.showSimpleToast(activity, msg, true);
				return;
			}
			ActionDispatcher.getInstance().renameDevice(name, activity.tid, activity.getIntent().getStringExtra("duid"));
			activity.finish();
		}
	}
}
