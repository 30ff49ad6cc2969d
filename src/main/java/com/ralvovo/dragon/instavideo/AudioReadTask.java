/*
 * Read loop for a recording thread. It pulls up to 3200 bytes at a time from the owner's
 * AudioRecord and posts each chunk to the owner's handler as message code 0. It keeps doing this
 * until the thread is interrupted.
 */
package com.ralvovo.dragon.instavideo;

import android.media.AudioRecord;
import android.os.Message;
import android.os.Process;
import android.util.Log;

class AudioReadTask implements Runnable {
    final AudioRecorder owner;

    AudioReadTask(AudioRecorder paramAudioRecorder) {
        this.owner = paramAudioRecorder;
    }

    @Override
    public void run() {
        // -19 is Android's urgent-audio thread priority, so reads keep up with the recorder.
        Process.setThreadPriority(-19);
        // The same buffer is reused for every read, so each queued message gets its own copy
        // of the bytes.
        byte[] buffer = new byte[3200];
        while (true) {
            // Checking and clearing the interrupt flag on each pass is the only way out of the
            // loop.
            if (Thread.interrupted())
                return;
            int size = this.owner.audioRecord.read(buffer, 0, 3200);
            // The handler is read fresh on each pass, so chunks read while it is null are thrown
            // away.
            AudioMessageHandler handler = this.owner.handler;

            // -2 is AudioRecord.ERROR_BAD_VALUE. On either error the loop logs and then reads
            // again rather than stopping.
            if ((size == AudioRecord.ERROR_INVALID_OPERATION) || (size == -2)) {
                Log.e(AudioRecorder.TAG, "An error occured with the AudioRecord API !");
            } else if (handler != null) {
                Message msg = handler.obtainMessage(0);
                msg.obj = buffer.clone();
                // arg1 carries the real count, which can be below 3200, so the receiver knows how
                // much of the copied buffer holds audio.
                msg.arg1 = size;
                handler.sendMessage(msg);
            }
        }
    }
}
