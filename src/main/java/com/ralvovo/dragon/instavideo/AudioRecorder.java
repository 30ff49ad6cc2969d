package com.ralvovo.dragon.instavideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.HandlerThread;

import com.ralvovo.command.CommandSender;
import com.ralvovo.media.AudioConnMgr;

import java.util.ArrayList;

/**
 * Microphone sender of a camera share: AudioReadTask reads the microphone on its own thread and
 * AudioMessageHandler sends each chunk to the share's recipients.
 */
class AudioRecorder {
    static final String TAG = AudioRecorder.class.getSimpleName();

    private final int sampleRate;
    AudioRecord audioRecord;
    AudioMessageHandler handler;
    AudioConnMgr streamer;
    ArrayList streamId;
    private Thread readThread;
    private HandlerThread sendThread;

    AudioRecorder(int sampleRate) {
        this.sampleRate = sampleRate;
        this.streamer = CommandSender.getInstance().getAudioManager();
    }

    void setRecipients(ArrayList recipients) {
        this.streamId = recipients;
    }

    void start() {
        if (readThread != null) {
            return;
        }
        int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        audioRecord.startRecording();
        sendThread = new HandlerThread(TAG);
        sendThread.start();
        handler = new AudioMessageHandler(this, sendThread.getLooper());
        readThread = new Thread(new AudioReadTask(this));
        readThread.start();
    }

    void stop() {
        if (readThread == null) {
            return;
        }
        readThread.interrupt();
        readThread = null;
        sendThread.quit();
        handler = null;
        audioRecord.stop();
        audioRecord.release();
    }
}
