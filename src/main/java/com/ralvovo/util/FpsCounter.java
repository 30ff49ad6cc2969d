package com.ralvovo.util;

/**
 * Utility class for FPS logging.
 */
public class FpsCounter extends MetricsBase {

    private static boolean enabled = false;
    private int frameCount;

    public FpsCounter(final String tag) {
        super(tag);
        frameCount = 0;
    }

    public static void setEnabled(boolean enabled) {
        FpsCounter.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void onFrame() {
        frameCount++;
    }

    @Override
    public String summarizeAndReset() {
        // Dividing by 1.0 assumes summarizeAndReset is called once per second, so the count is reported as
        // frames per second.
        double timeDeltaS = frameCount / 1.0;
        // The count resets on each report, so every report covers only the frames since the
        // previous one.
        frameCount = 0;

        return "fps " + formatOneDecimal(timeDeltaS) + ", " + super.summarizeAndReset();
    }
}
