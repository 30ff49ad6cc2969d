/*
 * Receives the media scanner's completion callback for a saved file, stores the resulting content
 * Uri on the activity and signals the activity's UI handler to act on it.
 */
package com.ralvovo.dragon.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
   final OGVideoActivity activity;
   final boolean isVideo;

   MediaScanListener(OGVideoActivity activity, boolean isVideo) {
      this.activity = activity;
      this.isVideo = isVideo;
   }

   @Override
   public synchronized void onScanCompleted(String path, Uri uri) {
      Log.d(OGVideoActivity.LOG_TAG, "Scan completed, path " + path + " uri " + uri);
      // With a null Uri nothing is stored or sent; the scan is only logged.
      if (uri != null) {
         // Videos post message 6 and everything else, for example an image scanned with isVideo
         // false, posts 5.
         int what = isVideo ? 6 : 5;
         // The Uri is stored before the message is sent, so it is already set when the handler
         // processes the message.
         activity.shareUri = uri;
         activity.uiHandler.sendEmptyMessage(what);
      }
   }
}
