/*
 * Pages through cameras, building a live-video page for an online camera and a static offline
 * image for any other. Online pages tag the video view and their retry, name and error buttons
 * with the camera id, and every click is routed to onClick here. onClick restarts the stream,
 * calls DragonNotifier.showPromote for the owning device, or shows an error message. Video size
 * changes are forwarded to the PlaybackCallback given at construction. POSITION_NONE makes
 * notifyDataSetChanged rebuild every page.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.media.MediaEventListener;
import com.ralvovo.dragon.media.PlaybackCallback;
import com.ralvovo.dragon.media.VideoTextureView;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter implements View.OnClickListener, PlaybackCallback {
	private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Receives stop and start calls when a stream is retried. If it is null, a retry only hides
     * the button.
     */
    private MediaEventListener videoPlayer = null;
    private PlaybackCallback listener;

    public VideoPagerAdapter(Context ctx, ArrayList items, MediaEventListener eventListener, PlaybackCallback listener) {
        this.inflater = (LayoutInflater) ctx.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
        this.items = items;
        this.context = ctx;
        this.videoPlayer = eventListener;
        this.listener = listener;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView( view );
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null entry adds no view and returns null as the page key.
        IpcamInfo info = (IpcamInfo) items.get(position);
        View view = null;

        if (info != null) {
            view = createPageView(info.isLineEnabled(), info.getIpcamId());
            container.addView(view);
        }

        return view;
    }

    /**
     * Only online pages get tags and listeners; the offline layout is a bare ImageView.
     */
    private View createPageView(boolean isOnline, String ipcamUid) {
		View view = null;

        if (isOnline) {
            FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.single_video_online_layout, null);
            view = frame;

            if (view != null) {
            	frame.setTag(ipcamUid);
                final VideoTextureView video = (VideoTextureView) frame.findViewById(R.id.video_image);
                final Button btnRetry = (Button) frame.findViewById(R.id.reload_button);
                final Button btnCamName = (Button) frame.findViewById(R.id.subscribe_button);
                final Button ackBtn = (Button) frame.findViewById(R.id.mediaAckErrorBtn);

                video.setTag(ipcamUid);
                // The id is stored under R.id.ipcam_id so onClick can read it back from whichever
                // button was tapped.
                btnRetry.setTag(R.id.ipcam_id, ipcamUid);
                btnCamName.setTag(R.id.ipcam_id, ipcamUid);
                ackBtn.setTag(R.id.ipcam_id, ipcamUid);

                // The adapter itself listens for size changes, so they pass through
                // onVideoSizeChanged to the outer callback.
                video.setSizeListener(this);
                btnRetry.setOnClickListener(this);
                btnCamName.setOnClickListener(this);
                ackBtn.setOnClickListener(this);
            } 
        } else {
            ImageView imageview = (ImageView) inflater.inflate(R.layout.single_video_offline_layout, null);
            
            view = imageview;
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void onClick(View v) {
        String ipcamUid = (String) v.getTag(R.id.ipcam_id);
        // The error code is read from the media_ack_error tag, which is not set in this class.
        Integer errorInt = (Integer) v.getTag(R.id.media_ack_error);

        switch (v.getId()) {
            case R.id.reload_button:
            	if (ipcamUid != null && !ipcamUid.isEmpty()) {
            		v.setVisibility(View.INVISIBLE);
                    restartStream(ipcamUid);
            	}
                break;

            case R.id.subscribe_button:
            	if (ipcamUid != null && !ipcamUid.isEmpty()) {
            		openDetail(ipcamUid);
            	}
                break;

            case R.id.mediaAckErrorBtn:
            	if (ipcamUid != null && !ipcamUid.isEmpty()) {
            		showErrorDialog(ipcamUid, errorInt);
            	}
                break;
            default:
                break;
        }
    }
    
    /*
     * Pass the video size change event to the listener
     */
    @Override
	public void onVideoSizeChanged(String ipcamId, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
		// With no callback, the size event is dropped.
		if (listener != null) {
			this.listener.onVideoSizeChanged(ipcamId, viewWidth, viewHeight, videoWidth, videoHeight);
		}
	}

    private void restartStream(String ipcamId) {
        try {
            // The stream is stopped and then started again for the same camera. Exceptions from
            // either call are ignored.
            if (videoPlayer != null) {
                videoPlayer.onStopMedia(ipcamId);
                videoPlayer.onStartMedia(ipcamId);
            }
        } catch (Exception ex) {
        }
    }



    private void openDetail(String ipcamId) {
        final DeviceManager mgr = DeviceManager.getInstance();
        // The camera id is mapped to its owning device, whose unit uid is what showPromote
        // receives.
        final OpuInfo opu = mgr.getDeviceByCameraUid(ipcamId);
        DragonNotifier.showPromote(this.context, opu.getOpuUid());
    }

    private void showErrorDialog(String ipcamUid, int errorCode) {
		// Three codes have messages. 312 and 5314 each show a plain notice, 5435 shows a subscribe
		// message carrying the owning device's uid, and any other code shows nothing.
		if (errorCode == 312) {
			DragonNotifier.showResourceMessage((Activity) this.context, R.string.notic, R.string.hbr_no_3g_mode);
		} else {
			if (errorCode == 5435) {
				DeviceManager mgr = DeviceManager.getInstance();
				OpuInfo opu = mgr.getDeviceByCameraUid(ipcamUid);
				DragonNotifier.showSubscribeMessage(this.context, R.string.notic, R.string.hbr_out_plan_over_8_cams, opu.getOpuUid());
			} else if (errorCode == 5314) {
			    DragonNotifier.showResourceMessage((Activity) this.context, R.string.notic, R.string.hbr_live_streaming_off);
			}
		}
	}

}
