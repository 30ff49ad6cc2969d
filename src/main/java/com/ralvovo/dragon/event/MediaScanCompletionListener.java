/*
 * Reacts to the media scanner finishing a saved history file: it stores the returned URI for
 * sharing, then downloads the snapshot for images or shares the video for videos.
 */
package com.ralvovo.dragon.event;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.ralvovo.model.MediaFile;

class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    final OGHistoryVideoFragment fragment;
    final MediaFile media;
    MediaScanCompletionListener(OGHistoryVideoFragment fragment, MediaFile media) {
	    this.fragment = fragment;
	    this.media = media;
    }

    @Override
    public synchronized void onScanCompleted(String path, Uri uri)
    {
	    Log.d("History", "Scan completed, path " + path + " uri " + uri);

	    // With a null URI nothing is stored or shared.
	    if (uri != null)
	    {
		    fragment.shareUri = uri;
		    if (media.isImage())
			    fragment.downloadSnapshot();
		    else if (media.isVideo())
		    {
			    // sharedVideoUri is set only after shareVideo returns, so shareVideo sees the new
			    // shareUri but the earlier sharedVideoUri.
			    fragment.shareVideo();
			    fragment.sharedVideoUri = uri;
		    }
	    }
    }
}
