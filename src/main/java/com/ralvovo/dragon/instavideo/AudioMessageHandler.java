/*
 * Handler on a given Looper that passes audio chunks to the owning recorder's streamer, tagged
 * with the recorder's stream id. Each chunk arrives as message code 0, with the byte buffer in obj
 * and its valid byte count in arg1.
 */
package com.ralvovo.dragon.instavideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AudioMessageHandler extends Handler {
    final AudioRecorder owner;

    public AudioMessageHandler(AudioRecorder paramAudioRecorder, Looper paramLooper) {
        super(paramLooper);
        this.owner = paramAudioRecorder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A message that arrives while the streamer is null is dropped, and any message
                // code other than 0 is ignored.
                if (this.owner.streamer != null) {
                    this.owner.streamer.sendAudioToList(this.owner.streamId, true, (byte[]) (byte[]) msg.obj, msg.arg1);
                }
                break;
            default:
                break;
        }
    }
}
