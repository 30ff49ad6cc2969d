/*
 * Thread body for the handler's fifo mixer. It marks the handler as playing and enables echo
 * cancellation if conference mode is on. It then raises the thread to urgent-audio priority and
 * runs fifoLoop until playing is cleared.
 */
package com.ralvovo.dragon.conference;

import android.os.Process;

class FifoLoopTask
implements Runnable
{
    final  ConferenceAudioHandler handler;

    FifoLoopTask( ConferenceAudioHandler conferenceaudiohandler)
    {
        handler = conferenceaudiohandler ;
    }

    @Override
    public void run()
    {
            handler.playing = true;
            if (handler.conferenceMode == true) 
            	handler.player.player.EnableAEC(true, 10);
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            handler.fifoLoop();
    }
}
