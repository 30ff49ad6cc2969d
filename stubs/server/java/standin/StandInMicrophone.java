/*
 * Stand-in for the phone's microphone, which the host here lacks: the source Robolectric's
 * AudioRecord reads from (ShadowAudioRecord). It records silence at the rate its AudioRecord was
 * made with (sample rate, channels, bytes a sample), so a read returns once its samples would be
 * recorded, as a microphone's does: 3200 bytes of 16 kHz mono 16-bit audio take 100 ms.
 */
package standin;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.Arrays;

import org.robolectric.shadows.ShadowAudioRecord;

final class StandInMicrophone implements ShadowAudioRecord.AudioRecordSource
{
    private final int sampleBytes;
    private final long bytesPerSecond;

    StandInMicrophone(AudioRecord record)
    {
        sampleBytes = AudioFormat.getBytesPerSample(record.getAudioFormat());
        bytesPerSecond = (long) record.getSampleRate() * record.getChannelCount() * sampleBytes;
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking)
    {
        // silence: 8-bit samples are unsigned, centred on 0x80
        Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) (sampleBytes == 1 ? 0x80 : 0));
        record(sizeInBytes);
        return sizeInBytes;
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking)
    {
        Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 0);
        record(sizeInShorts * 2L);
        return sizeInShorts;
    }

    /** Blocks while this many bytes are recorded. */
    private void record(long bytes)
    {
        try
        {
            Thread.sleep(bytes * 1000 / bytesPerSecond);
        }
        catch (InterruptedException e)
        {
            // the read still returns its samples; the reader sees it was interrupted
            Thread.currentThread().interrupt();
        }
    }
}
