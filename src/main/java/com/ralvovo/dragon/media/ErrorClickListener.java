/*
 * Responds to taps on a cell's error button by showing the notice that matches the code
 * CellHandler stored in the button's tag. Two codes show a plain resource notice; the plan code
 * looks up the camera's device and shows a subscription notice for it.
 */
package com.ralvovo.dragon.media;

import android.app.Activity;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuInfo;

class ErrorClickListener implements View.OnClickListener {
	final VideoCell cell;
	ErrorClickListener(VideoCell cell) {
		this.cell = cell;
	}
	
	@Override
	public void onClick(View view) {
		// The tag is unboxed for each comparison, and a code other than these three shows nothing.
		Integer errorCode = (Integer) cell.errorButton.getTag();
		if (errorCode==312) {
			DragonNotifier.showResourceMessage((Activity) cell.getContext(),
					R.string.notic, R.string.hbr_no_3g_mode);				
		} else if (errorCode==5435) {
			OpuInfo opu = DeviceManager.getInstance().getDeviceByCameraUid(cell.uid);
			DragonNotifier.showSubscribeMessage(cell.getContext(), R.string.notic,
					R.string.hbr_out_plan_over_8_cams, opu.getOpuUid());
		} else if (errorCode==5314) {
			DragonNotifier.showResourceMessage((Activity) cell.getContext(),
					R.string.notic, R.string.hbr_live_streaming_off);
		}
	}
}
