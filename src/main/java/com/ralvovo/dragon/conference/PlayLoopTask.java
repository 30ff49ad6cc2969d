/*
 * Thread body that runs the handler's jitter-buffer playLoop; init starts it only when jitter mode
 * is on.
 */
package com.ralvovo.dragon.conference;

class PlayLoopTask
implements Runnable
{
    final  ConferenceAudioHandler handler;

    PlayLoopTask( ConferenceAudioHandler conferenceaudiohandler)
    {
        handler = conferenceaudiohandler ;
    }

    @Override
    public void run()
    {
         handler .playLoop();
    }
}
