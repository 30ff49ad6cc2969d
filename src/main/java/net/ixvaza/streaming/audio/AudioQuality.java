package net.ixvaza.streaming.audio;

/**
 * A class that represents the quality of an audio stream.
 */
public class AudioQuality {

    /**
     * Shared default with public mutable fields, so copy it with copy() before changing values.
     */
    public static final AudioQuality DEFAULT_AUDIO_QUALITY = new AudioQuality(8000, 32000);

    public int b = 0;
    public int c = 0;

    public AudioQuality() {
    }

    public AudioQuality(int b, int c) {
        super();
        this.b = b;
        this.c = c;
    }

    public AudioQuality copy() {
        return new AudioQuality(this.b, this.c);
    }

    @Override
    public Object clone() {
        // Returns a fresh copy built by copy(), not super.clone().
        return copy();
    }
}
