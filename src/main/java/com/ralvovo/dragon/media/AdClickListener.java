/*
 * Handles the ad dialog's buttons: subscribe opens the promote dialog for the manager's ad URL.
 * Any other button hides the ad and reschedules it.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.ui.AdDialogListener;

class AdClickListener implements AdDialogListener {
	final AdShowTask task;
	
	AdClickListener(AdShowTask task) {
		this.task = task;
	}
	
	@Override
	public void onButtonClick(int id) {
		try {
			if (id == R.id.subscribe_btn) {
				DragonNotifier.showPromoteDialog(task.manager.context, task.manager.adUrl, false, new AdDismissClickListener(this));
			}else {
				task.manager.adView.hide();
				// delaySeconds already holds milliseconds, so the ad reappears after the same wait
				// that the last load chose.
				task.manager.scheduleShowAd(task.manager.delaySeconds);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
