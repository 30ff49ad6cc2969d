/*
 * Accumulates a named byte total and operation count. summarizeAndReset formats only the byte
 * total as a bitrate and zeroes both counters.
 */
package com.ralvovo.util;

import java.text.NumberFormat;

public class MetricsBase {
    private long bytes;

    private int count;

    private String name;

    public MetricsBase(String name) {
        this.name = name;
        bytes = 0;
        count = 0;
    }

    public void addBytes(long size) {
        bytes += size;
    }

    public void addOperation() {
        count++;
    }

    public String summarizeAndReset() {
        double totalBytes = bytes / 1.0;
        double totalCount = count / 1.0;

        // Each report covers only what was added since the previous one.
        bytes = 0;
        count = 0;

        return (new StringBuilder()).append("bitrate ").append(formatBitrate(totalBytes))
                .toString();
    }

    public static String formatOneDecimal(double input) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        return nf.format(input);
    }

    public static String formatBitrate(double bits) {
        // The thresholds are strict: 2097152 gives "2 Mbps", 1536 gives "1.5 Kbps" (the decimal
        // mark follows the default locale), and exactly 1024 falls through to "1024.0 bps".
        if (bits > 1048576) {
            return formatOneDecimal(bits / 1048576) + " Mbps";
        } else if (bits > 1024) {
            return formatOneDecimal(bits / 1024) + " Kbps";
        } else
            return String.valueOf(bits) + " bps";
    }

}
