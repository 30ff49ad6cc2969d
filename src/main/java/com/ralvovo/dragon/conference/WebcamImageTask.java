/*
 * Runnable that puts the webcam activity's current frame bitmap into its video view, and skips the
 * update when no bitmap is set.
 */
package com.ralvovo.dragon.conference;

class WebcamImageTask
    implements Runnable
{

    final OGConferenceWebcamViewActivity activity;

    WebcamImageTask(OGConferenceWebcamViewActivity ogconferencewebcamviewactivity)
    {
        activity = ogconferencewebcamviewactivity;
    }

    @Override
    public void run()
    {
        if(activity.frameBitmap != null)
            activity.videoView.setImageBitmap(activity.frameBitmap);
    }
}
