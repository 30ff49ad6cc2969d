/*
 * Restarts a cell's stream from the reload button: it stops any active playback, then asks the
 * cell's listener to start media and shows the progress bar.
 */
package com.ralvovo.dragon.media;

import android.view.View;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.PlaybackState;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;

class ReloadClickListener implements View.OnClickListener {
	final VideoCell cell;

	public ReloadClickListener(VideoCell cell) {
		this.cell = cell;
	}
	
	@Override
	public void onClick(View view) {
		try {
			if (MediaHelper.isActive(cell.uid)) {
				// stop and show progress bar
				cell.stopPlayback(cell.uid);
			}
			// isActive is read again, so if stopping has not taken effect yet, nothing restarts on
			// this tap.
			if (!MediaHelper.isActive(cell.uid)) {
				cell.notifyPlay(cell.uid);
				cell.lastUpdateTime = System.currentTimeMillis();
				cell.reloadButton.setVisibility(View.INVISIBLE);
				cell.bottomText.setVisibility(View.INVISIBLE);
				cell.progressBar.setVisibility(View.VISIBLE);

				IpcamInfo ipcam = DeviceManager.getInstance().getCamera(cell.uid);
				if (ipcam != null
						&& ModelLookup.isModelAvailable(ipcam)) {
					// PLAYING is recorded only for cameras whose model ModelLookup reports as
					// available.
					DeviceManager.getInstance().setStreamState(cell.uid,
							PlaybackState.PLAYING);
				}
			}
		} catch (Exception e) {
		}
	}
}
