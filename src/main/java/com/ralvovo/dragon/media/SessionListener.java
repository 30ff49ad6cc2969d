/*
 * Reacts to session command callbacks for the activity's current agent. Status updates become
 * toasts only outside release builds and only when stats are enabled. Timeouts, notices and
 * messages reach the UI thread as posted Runnables or uiHandler messages. A notice from the agent
 * is read as a numeric code: media for that agent is stopped and released, streams are stopped,
 * and the code then picks either a specific handler message or a generic error reset that carries
 * a string resource.
 */
package com.ralvovo.dragon.media;

import android.util.Log;
import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandListener;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.RelengConfig;

class SessionListener implements CommandListener {
  final OGVideoActivity activity;

    SessionListener(OGVideoActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onStatus(String cuid, int state) {
      if (!RelengConfig.getInstance().isReleaseBuild() && activity.statsEnabled) {
        activity.runOnUiThread(new ShowErrorRunnable(this, state));
      }
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void onTimeout(long requestId) {
      // The timed-out request id travels with the task posted to the UI thread.
      activity.runOnUiThread(new PostedValueTask(this, requestId));
    }

    @Override
    public void onNotice(String cuid, String msg) {
      // Notices with a null cuid or from any other agent are ignored.
      if (cuid != null && cuid.equals(activity.agentUid)) {
        int code = 0;
        // A non-numeric message leaves code at 0, which falls to the default case below.
        try {
          code = Integer.parseInt(msg);
        } catch (Exception numEx) {
        }
        int id = R.string.video_conn_err;
        // If the lookup throws, id keeps the generic connection-error string.
        try {
          id = (Integer) CodeMaps.hbrErrorMessages.get(code);
        } catch (Exception e) {
        }
        Log.e(OGVideoActivity.LOG_TAG, "@@@@@@@@@@@@@@@@@@@@@@ Single::stop V: " + activity.agentUid);
        // Media and streams are stopped before any UI message is sent, whatever the code is.
        MediaHelper.stopMediaAndRelease(cuid);
        activity.stopStreams();
        // Codes 312 and 313 share one message; any unlisted code, including 0, shows the looked-up
        // string through ErrorResetTask.
        switch (code) {
          case 311:
            activity.uiHandler.sendEmptyMessage(12);
            break;

          case 312:
          case 313:
            activity.uiHandler.sendEmptyMessage(14);
            break;

          case 5314:
            activity.uiHandler.sendEmptyMessage(16);
            break;

          case 5435:
            activity.uiHandler.sendEmptyMessage(15);
            break;

          default:
            activity.runOnUiThread(new ErrorResetTask(this, id));
        }
      }
    }

    @Override
    public void onMessage(String agentUid, String message) {
      // A message from the current agent stops audio capture, talking, playback and listening,
      // then the video connection, before a toast is shown.
      if (agentUid != null && agentUid.equals(activity.agentUid)) {
        activity.stopAudioCapturing();
        activity.stopAudioTalking(activity.agentUid);
        activity.stopAudioPlaying();
        activity.stopAudioListening();
        activity.stopVideoConnection(activity.agentUid);
        activity.runOnUiThread(new ShowToastTask(this));
      }
    }
}
