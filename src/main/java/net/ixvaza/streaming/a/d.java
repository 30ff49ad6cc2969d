package net.ixvaza.streaming.a;

/**
 * A class that represents the quality of an audio stream.
 */
public class d {

    /**
     * Shared default with public mutable fields, so copy it with a() before changing values.
     */
    public static final d a = new d(8000, 32000);

    public int b = 0;
    public int c = 0;

    public d() {
    }

    public d(int b, int c) {
        super();
        this.b = b;
        this.c = c;
    }

    public d a() {
        return new d(this.b, this.c);
    }

    @Override
    public Object clone() {
        // Returns a fresh copy built by a(), not super.clone().
        return a();
    }
}
