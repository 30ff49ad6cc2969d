/*
 * Applies one VideoCell's visual state for each message code VideoCell defines, so overlay changes
 * run on this handler's thread rather than the sender's. Most cases toggle the progress bar,
 * reload, subscribe and error buttons, offline text and no-video image, and clear the frame. The
 * busy and plan cases also disable the video view and tag the error button for ErrorClickListener.
 * SHOW_FPS reschedules itself each second while the cell is loading, and START_PLAY starts the
 * cell's countdown. Any exception, such as from views not yet bound, is printed and dropped.
 */
package com.ralvovo.dragon.media;

import static com.ralvovo.dragon.media.VideoCell.*;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.MediaHelper;

class CellHandler extends Handler {
	final VideoCell cell;
	CellHandler(VideoCell cell) {
		this.cell = cell;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case SHOW_NO_VIDEO_IMAGE_MSG:
				cell.noVideoImage.setVisibility(View.VISIBLE);
				cell.offlineText.setVisibility(View.INVISIBLE);
				cell.progressBar.setVisibility(View.INVISIBLE);
				cell.videoView.setBitmap(null);
				cell.reloadButton.setVisibility(View.INVISIBLE);
				cell.serviceTimeText.setVisibility(View.INVISIBLE);
				cell.subscribeButton.setVisibility(View.INVISIBLE);
				cell.errorButton.setVisibility(View.INVISIBLE);
				cell.videoView.setEnabled(true);
				break;
			case LINE_NO_CAMMSG_MSG:
				cell.bottomText.setText("No CAMERA_REGISTER received");
				cell.bottomText.setVisibility(View.VISIBLE);
				break;
			case SHOW_ERROR_MSG:
				int ercode = msg.arg1;
				// arg1 holds the raw status sent by showErrorCode, and MediaConnectionManager
				// turns it into display text.
				String estr = MediaConnectionManager.describeState(ercode);
				cell.bottomText.setText(estr);
				cell.bottomText.setVisibility(View.VISIBLE);
				break;
			case SHOW_MEDIA_ACK_ERROR_MSG:
				cell.progressBar.setVisibility(View.INVISIBLE);
				cell.videoView.setBitmap(null);
				cell.reloadButton.setVisibility(View.VISIBLE);
				cell.serviceTimeText.setVisibility(View.VISIBLE);
				// onVideoError sets errorText before it sends this message, so the text matches
				// the status that caused it.
				cell.bottomText.setText(cell.errorText);
				cell.bottomText.setVisibility(View.VISIBLE);
				if (cell.debugMode) {
					// obj is the status as a String, put there by the default branch of
					// onVideoError; it is only shown as a toast in debug mode.
					String ackCode = (String) msg.obj;
					DragonNotifier.showMessage(cell.appContext, "start_media_ack " + cell.cameraName + ":" + ackCode, false);
				}
				break;
			case SHOW_NO_CAM_MSG:
				cell.noVideoImage.setVisibility(View.INVISIBLE);
				cell.offlineText.setVisibility(View.VISIBLE);
				cell.progressBar.setVisibility(View.INVISIBLE);
				cell.videoView.setBitmap(null);
				cell.reloadButton.setVisibility(View.INVISIBLE);
				cell.serviceTimeText.setVisibility(View.INVISIBLE);
				cell.subscribeButton.setVisibility(View.INVISIBLE);
				cell.errorButton.setVisibility(View.INVISIBLE);
				cell.videoView.setEnabled(true);
				break;
			// These three share one layout: the video view is disabled so taps do not open single
			// video, and the error button becomes the only control.
			case VIDEO_BUSY_MSG:
			case UNPAID8StREAMS_OVER_MSG:
			case LIVESTREAMING_OFF_MSG:
				cell.noVideoImage.setVisibility(View.INVISIBLE);
				cell.progressBar.setVisibility(View.INVISIBLE);
				cell.reloadButton.setVisibility(View.INVISIBLE);
				cell.serviceTimeText.setVisibility(View.INVISIBLE);
				cell.bottomText.setText(cell.errorText);
				cell.offlineText.setVisibility(View.INVISIBLE);
				cell.bottomText.setVisibility(View.INVISIBLE);
				cell.errorButton.setVisibility(View.VISIBLE);
				cell.videoView.setEnabled(false);
				// The tag equals the status onVideoError received, with 313 folded into 312, and
				// ErrorClickListener compares it to choose its notice.
				if (msg.what == VIDEO_BUSY_MSG) {
					cell.errorButton.setTag(312);
				} else if (msg.what == UNPAID8StREAMS_OVER_MSG) {
					cell.errorButton.setTag(5435);
				} else if (msg.what == LIVESTREAMING_OFF_MSG) {
					cell.errorButton.setTag(5314);
				}
				break;
			case SHOW_DISABLED_MSG:
				cell.progressBar.setVisibility(View.INVISIBLE);
				cell.videoView.setBitmap(null);
				cell.reloadButton.setVisibility(View.INVISIBLE);
				// Only the subscribe button is added; the offline text, no-video image and error
				// button keep their state.
				cell.subscribeButton.setVisibility(View.VISIBLE);
				break;
				
			case SHOW_RELOAD_BTN:
				cell.progressBar.setVisibility(View.INVISIBLE);
				cell.videoView.setBitmap(null);
				cell.reloadButton.setVisibility(View.VISIBLE);
				cell.reloadButton.setEnabled(true);
				cell.subscribeButton.setVisibility(View.INVISIBLE);
				cell.errorButton.setVisibility(View.INVISIBLE);
				cell.videoView.setEnabled(true);
				break;
				
			case SHOW_PROGRESSBAR:
				cell.progressBar.setVisibility(View.VISIBLE);
				cell.reloadButton.setVisibility(View.INVISIBLE);
				cell.bottomText.setVisibility(View.INVISIBLE);
				cell.videoView.setBitmap(null);
				break;
				
			case SUBSCRIBE_VIDEO_MSG:
				cell.videoView.setBitmap(null);
				cell.progressBar.setVisibility(View.INVISIBLE);
				cell.reloadButton.setVisibility(View.INVISIBLE);
				cell.subscribeButton.setVisibility(View.VISIBLE);
				cell.errorButton.setVisibility(View.INVISIBLE);
				cell.videoView.setEnabled(true);
				break;
			case SHOW_FPS:
				// Self-rescheduling loop that ends on the first tick after loading turns false or
				// the FPS counter is disabled; startLoading posts the first tick.
				if (cell.loading && FpsCounter.isEnabled()) {
					MediaHelper.bindText(cell.bottomText, cell.uid);
					cell.handler.sendEmptyMessageDelayed(SHOW_FPS, 1000);
				}
				break;
			case START_PLAY:
				// Starts an EXC_TYPE_1 countdown from the device's stream timestamp, with the cell
				// as its callback.
				long x = DeviceManager.getInstance().getStreamTimestamp(cell.uid);
				cell.loadPlayer(x, EXC_TYPE_1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
