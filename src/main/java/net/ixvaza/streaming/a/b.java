/*
 * Runs until its thread is interrupted or a RuntimeException ends the loop. Each pass takes an
 * input buffer index and clears that buffer, reads up to b bytes into it, and queues the count
 * read with a timestamp.
 */
package net.ixvaza.streaming.a;

import android.media.AudioRecord;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Reads raw audio from the recorder into the encoder's input buffers.
 */
class b implements Runnable {
    final a c;
    final ByteBuffer[] a_3;
    final int b;

    b(a stream, ByteBuffer[] inputBuffers,int size) {
        this.c = stream;
         a_3= inputBuffers;
        this.b=size;
    }

    @Override
    public void run() {
        try {
            int len = 0, bufferIndex = 0;
            while (!Thread.interrupted()) {
                bufferIndex = this.c.o.dequeueInputBuffer(10000);
                // Negative indexes are skipped, and the loop asks again.
                if (bufferIndex >= 0) {
                    this.a_3[bufferIndex].clear();
                    len = this.c.C.read(this.a_3[bufferIndex], this.b);
                    // On these two read error codes the buffer is only logged and left unqueued;
                    // any other result, including zero, is queued as the length.
                    if (len == AudioRecord.ERROR_INVALID_OPERATION || len == AudioRecord.ERROR_BAD_VALUE) {
                        Log.e("AACStream", "An error occured with the AudioRecord API !");
                    } else {
                        // Dividing nanoTime by 1000 gives microseconds, for example 5,000,000,000
                        // ns becomes 5,000,000.
                        this.c.o.queueInputBuffer(bufferIndex, 0, len, System.nanoTime()/1000, 0);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
