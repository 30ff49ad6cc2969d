package com.ralvovo.dragon.media;

import com.ralvovo.command.CommandSender;

/**
 * Watches the camera shown by the live view. While started, it checks every TIMEOUT_MS whether a
 * video packet came from the camera in that time; if not, the activity's handler gets message 9
 * (the "not receiving CAMERA_REGISTER" toast). One instance is owned by OGApplication.
 */
public class CameraStatusWatchdog implements Runnable {
    static final long TIMEOUT_MS = 30000;
    private String agentUid;
    private OGVideoActivity activity;

    /**
     * opuUid is the camera's parent device; a later start replaces the watched camera.
     */
    public void start(String agentUid, String opuUid, OGVideoActivity activity) {
        stop();
        this.agentUid = agentUid;
        this.activity = activity;
        activity.uiHandler.postDelayed(this, TIMEOUT_MS);
    }

    public void stop() {
        if (activity != null) {
            activity.uiHandler.removeCallbacks(this);
            activity = null;
        }
    }

    @Override
    public void run() {
        // The video manager stores the arrival time of the last packet per session id.
        long last = CommandSender.getInstance().getVideoManager().getStreamState(agentUid);
        if (System.currentTimeMillis() - last >= TIMEOUT_MS) {
            activity.uiHandler.sendEmptyMessage(9);
        }
        activity.uiHandler.postDelayed(this, TIMEOUT_MS);
    }
}
