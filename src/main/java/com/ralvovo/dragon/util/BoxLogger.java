/*
 * Draws log text inside boxes of Unicode box-drawing characters and writes them to Android's Log
 * under the logger's tag. getLogger keeps one instance per tag in static maps, each with its own
 * HandlerThread and Handler. logMessage and logError write a finished box at error priority. debug
 * and warn go through append2, which either boxes one message and flushes it at once, or collects
 * rows in buffer from a "START" call to an "END" call. Each flush first checks the Context given
 * to setContext; when one is set and the app is not debuggable, disableAll turns every logger off.
 */
package com.ralvovo.dragon.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BoxLogger implements Runnable {
    private static final String lineSeparator =
            System.getProperty("line.separator");
    private static int instanceCount = 0;
    /**
     * One logger per tag, filled by getLogger and walked by disableAll and getLoggerStates;
     * HashMap order is unspecified, so tags come out in no fixed order.
     */
    private static HashMap<String, BoxLogger> loggers = new HashMap<String, BoxLogger>();
    /**
     * Keyed by the same tags as loggers: each logger's background thread, and the Handler bound to
     * that thread's Looper.
     */
    private static HashMap<String, HandlerThread> threads = new HashMap<String, HandlerThread>();
    private static HashMap<String, Handler> handlers= new HashMap<String, Handler>();

    private String prefix = "";
    private String tag;
    private ArrayList<String> pendingLines = new ArrayList<String>();
    /**
     * Scratch list shared by formatBox calls; it is cleared at the start of each call and joined
     * before the call returns.
     */
    private ArrayList<String> outputLines = new ArrayList<String>();
    /**
     * Width of every border and separator line, and of a boxLine row whose content fits; shared by
     * all loggers.
     */
    private static int maxWidth = 100;
    /**
     * Continuation rows are indented by this much and get contentWidth - 4 = 92 columns, so their
     * right bar still lines up with unindented rows.
     */
    private static int indentWidth = 4;
    private int contentWidth;
    private static int padding = 1;
    private int level = Log.DEBUG;
    private boolean enabled = true;
    /**
     * Shared default for enabled: new loggers copy settings.enabled, and disableAll sets it to
     * false, so loggers made afterwards start disabled.
     */
    private static FlagHolder settings = new FlagHolder();
    private static Context context;
    private boolean debuggable;
    /**
     * Rows of the box that append2 is building; while a START…END block is open, index 0 holds the
     * marker "START", which flush skips.
     */
    private ArrayList<String> buffer = new ArrayList<>();
    /**
     * Number of caller frames that debug and warn put above the text; 0 leaves the frame section
     * out.
     */
    private int stackDepth = 5;

    /**
     * Creates the logger on first use: enabled is copied from settings, that flag is logged at
     * error level, and a HandlerThread named after the tag is started, with the logger posted to
     * its Handler. A later call with the same tag returns the existing logger and ignores level.
     * Exceptions during creation are swallowed, so the result is whatever the map holds, which is
     * null if the constructor itself threw.
     */
    public static BoxLogger getLogger(String tag, int level) {
        try {
            if (loggers.get(tag)==null) {
                loggers.put(tag, new BoxLogger(tag, level));
                loggers.get(tag).init(tag, level);
                loggers.get(tag).setEnabled(settings.enabled);
                Log.e(tag, "LogBuilder with :" + settings.enabled);

                // Each logger gets its own background thread
                final String type = tag;
                threads.put(type, new HandlerThread(type));
                threads.get(type).start();
                handlers.put(type, new Handler(threads.get(type).getLooper()));
                //Send work
                handlers.get(type).post(loggers.get(type));
            }
        } catch(Exception x) {

        }
        return loggers.get(tag);
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    private BoxLogger(String tag, int level) {
        setTag(tag);
        this.level = level;
        // Text width inside a row: 100, minus a one-character bar on each side, minus padding 1 on
        // each side, gives 96.
        contentWidth = maxWidth - "\u2502".length() * 2 - padding * 2;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }
    public String getTag() {
        return tag;
    }

    @Override
    public void run() {

    }

    private void init(String tag, int level) {
        setTag(tag);
        this.level = level;
    }

    /**
     * Writes four error-level entries: a header with the exception's class name and cause, a box
     * with toString, a box with ten caller frames, and a footer. A null exception gives "( error
     * )" borders and a first box holding only errorType + " error". Unlike logMessage, enabled is
     * not checked.
     */
    public void logError(Exception ex, String errorType) {
        if (ex != null) {
            Log.e(getTag(), errorTop(ex));
            Log.e(getTag(), formatBox(errorType + " error", ex.toString()));
            Log.e(getTag(), formatBox(errorType + " error", StackTracer.formatStackTrace(10)));
            Log.e(getTag(), errorBottom(ex));
        }
        else {
            Log.e(getTag(), errorTop(ex));
            Log.e(getTag(), formatBox("", errorType + " error"));
            Log.e(getTag(), formatBox(errorType + " error", StackTracer.formatStackTrace(10)));
            Log.e(getTag(), errorBottom(ex));
        }
    }

    /**
     * The frame is sized to the message, not to maxWidth: for "hi" the top is a corner, four
     * dashes and a corner, matching the six characters of the row "│ hi │". A null message gives
     * an empty box.
     */
    public void logMessage(String logMessage) {
        if (enabled) {
            if (logMessage==null) logMessage = "";
            int msgWidth = logMessage.length();
            Log.e(getTag(), emptyTop(msgWidth));
            Log.e(getTag(), plainLine(logMessage));
            Log.e(getTag(), emptyBottom(msgWidth));
        }
    }

    //where 2 is Log.VERBOSE(default), 3 is Log.DEBUG, 4 is Log.INFO, 5 is Log.WARN, 6 is Log.ERROR, and 7 is Log.ASSERT.
    public BoxLogger append2(int verbose, int stackDepth, String logTitle) {
        // "START" clears buffer and stores the marker, the top border and, when stackDepth > 0, a
        // frame section closed by a separator. While a block is open, "PAUSE" adds a separator,
        // and "END" adds the bottom border, flushes at priority verbose and clears buffer. Any
        // other text becomes wrapped rows. Text sent with no block open is boxed alone and flushed
        // at once. A null title or a disabled logger does nothing.
        if (enabled && logTitle != null) {
            ArrayList<String> logBuf = buffer;
            synchronized (logBuf) {
                if (logTitle.equals("START")) {
                    synchronized (logBuf) {
                        logBuf.clear();
                        logBuf.add("START");
                        logBuf.add(topBorder(""));
                        if (stackDepth > 0) {
                            wrapInto(logBuf, "", StackTracer.formatStackTrace(stackDepth));
                            logBuf.add(separator());
                        }
                    }
                } else if (logBuf.size() > 0 && logBuf.get(0).equals("START")) {
                    if (logTitle.equals("END")) {
                        synchronized (logBuf) {
                            logBuf.add(bottomBorder(""));
                            // Index 1 keeps the "START" marker out of the log.
                            flush(verbose, 1);
                            logBuf.clear();
                        }
                    } else if (logTitle.equals("PAUSE")) {
                        synchronized (logBuf) {
                            logBuf.add(separator());
                        }
                    } else {
                        synchronized (logBuf) {
                            wrapInto(logBuf, "", logTitle);
                        }
                    }
                } else {
                    logBuf.clear();
                    logBuf.add(topBorder(""));
                    if (stackDepth > 0) {
                        wrapInto(logBuf, "", StackTracer.formatStackTrace(stackDepth));
                        logBuf.add(separator());
                    }
                    synchronized (logBuf) {
                        // Each line is wrapped on its own, so "a\nb" yields two rows.
                        for (String line : logTitle.split(System.getProperty("line.separator"))) {
                            wrapInto(logBuf, "", line);
                        }
                    }
                    logBuf.add(bottomBorder(""));
                    flush(verbose, 0);
                }
            }
        }
        return this;
    }

    /**
     * Writes buffer rows from index onward, one Log call per row, at the priority mapped from
     * verbose; an unmapped value such as 0 falls back to verbose. refreshDebuggable runs first, so
     * a non-debuggable app disables every logger, but the rows already built are still written by
     * this call.
     */
    private void flush(int verbose, int index) {
        refreshDebuggable();
        ArrayList<String> logBuf = buffer;
        synchronized (logBuf) {
            int i; //2 is Log.VERBOSE(default), 3 is Log.DEBUG, 4 is Log.INFO, 5 is Log.WARN, 6 is Log.ERROR, and 7 is Log.ASSERT.
            switch (verbose) {
                case 2:
                    for (i = index; i < logBuf.size(); i++) {
                        Log.v(getTag(), logBuf.get(i));
                    }
                    break;
                case 3:
                    for (i = index; i < logBuf.size(); i++) {
                        Log.d(getTag(), logBuf.get(i));
                    }
                    break;
                case 4:
                    for (i = index; i < logBuf.size(); i++) {
                        Log.i(getTag(), logBuf.get(i));
                    }
                    break;
                case 5:
                    for (i = index; i < logBuf.size(); i++) {
                        Log.w(getTag(), logBuf.get(i));
                    }
                    break;
                case 6:
                    for (i = index; i < logBuf.size(); i++) {
                        Log.e(getTag(), logBuf.get(i));
                    }
                    break;
                case 7:
                    for (i = index; i < logBuf.size(); i++) {
                        Log.wtf(getTag(), logBuf.get(i));
                    }
                    break;
                default:
                    for (i = index; i < logBuf.size(); i++) {
                        Log.v(getTag(), logBuf.get(i));
                    }
                    break;
            }
        }
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info on every call; with no Context set, nothing
     * changes.
     */
    private void refreshDebuggable() {
        if (context == null) return;
        debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if(!debuggable) {
            disableAll();
        }
    }

    /**
     * Uses this logger's stackDepth, which only matters on "START" and on one-off boxes.
     */
    public BoxLogger warn(String logTitle) {
        return append2(Log.WARN, stackDepth, logTitle);
    }

    public BoxLogger debug(String logTitle) {
        return append2(Log.DEBUG, stackDepth, logTitle);
    }


    /**
     * Builds a box body as one string, for a single Log call. When title and body together reach
     * 100 characters or more, the title gets its own row and the body follows in indented rows of
     * at most 92 characters: a 200-character body becomes 92, 92 and 16. A shorter body with line
     * breaks also gets a title row, then one indented row per line. Anything else is one row.
     */
    private String formatBox(String title, String body) {
        title = (title == null || title.isEmpty()) ? "" : title + ": ";
        body = (body == null) ? "" : body ;
        outputLines.clear();
        if (maxWidth - title.length() - body.length() - 1 < 0) {
            // title and body won't fit on same line
            outputLines.add(boxLine(0, contentWidth, title) + lineSeparator);
            if (body.indexOf(lineSeparator) > -1) {
                for (String part: splitLines(body, lineSeparator)) {
                    for (String line : splitByWidth(part, contentWidth - indentWidth)) {
                        outputLines.add(boxLine(indentWidth, contentWidth - indentWidth, line)
                                + lineSeparator);
                    }
                }

            } else {
                for (String part : splitByWidth(body, contentWidth - indentWidth)) {
                    outputLines.add(boxLine(indentWidth, contentWidth - indentWidth, part)
                            + lineSeparator);
                }
            }
        } else if (body.indexOf(lineSeparator) > -1) {
            // existing line breaks in body
            outputLines.add(boxLine(0, contentWidth, title));
            for (String part : splitLines(body, lineSeparator)){
                outputLines.add(boxLine(indentWidth, contentWidth - indentWidth, part)
                        + lineSeparator);
            }
        } else {
            // all on one line
            outputLines.add(boxLine(0, contentWidth, title + body) + lineSeparator);
        }
        return TextUtils.join("", outputLines);
    }

    /**
     * Follows the same layout rules as formatBox, but adds each row to logBuf as its own entry
     * with no separator appended. With an empty title, both multi-row branches start with a blank
     * row, and in the wrapping branch an empty line produces no row.
     */
    private void wrapInto(ArrayList<String> logBuf, String title, String body) {
        title = (title == null || title.isEmpty()) ? "" : title + ": ";
        body = (body == null) ? "" : body ;
        if (maxWidth - title.length() - body.length() - 1 < 0) {
            // title and body won't fit on same line
            logBuf.add(boxLine(0, contentWidth, title));
            if (body.indexOf(lineSeparator) > -1) {
                for (String part: splitLines(body, lineSeparator)) {
                    for (String line : splitByWidth(part, contentWidth - indentWidth)) {
                        logBuf.add(boxLine(indentWidth, contentWidth - indentWidth, line));
                    }
                }

            } else {
                for (String part : splitByWidth(body, contentWidth - indentWidth)) {
                    logBuf.add(boxLine(indentWidth, contentWidth - indentWidth, part));
                }
            }
        } else if (body.indexOf(lineSeparator) > -1) {
            // existing line breaks in body
            logBuf.add(boxLine(0, contentWidth, title));
            for (String part : splitLines(body, lineSeparator)){
                logBuf.add(boxLine(indentWidth, contentWidth - indentWidth, part));
            }
        } else {
            // all on one line
            logBuf.add(boxLine(0, contentWidth, title + body));
        }
    }

    /**
     * Cuts line into consecutive pieces of width characters, the last one shorter: 200 characters
     * at width 92 gives 92, 92 and 16. An empty line gives an empty list.
     */
    private List<String> splitByWidth(String line, int width) {
        ArrayList<String> lines = new ArrayList<String>();
        for (int seg = 0; seg < (Math.ceil((float) line.length() / width)); seg++) {
            lines.add((seg + 1) * width < line.length() ?
                    line.substring(width * seg, (seg + 1) * width)
                    : line.substring(width * seg));
        }
        return lines;
    }

    /**
     * Keeps empty pieces, including the one after a trailing separator: "a\nb\n" gives "a", "b"
     * and "", and "" gives a single "". Each pass takes the text up to the next separator, then
     * moves searchStart past it, or to -1 to stop.
     */
    private List<String> splitLines(String body, String lineSep) {
        ArrayList<String> lines = new ArrayList<String>();
        int searchStart = 0;
        while (searchStart != -1) {
            if (searchStart != body.length()) {
                lines.add((body.indexOf(lineSep, searchStart) > -1) ?
                        body.substring(searchStart, body.indexOf(lineSep, searchStart)) :
                        body.substring(searchStart));
            }
            else {
                lines.add("");
            }
            searchStart = body.indexOf(lineSep, searchStart);
            searchStart = searchStart == -1 ? searchStart : searchStart + lineSep.length();
        }
        return lines;
    }

    /**
     * Right padding is width minus what Utils.displayWidth reports. When indent + width equals
     * contentWidth, a fitting row is 1 + 1 + 96 + 1 + 1 = 100 characters, provided display width
     * equals length. Content wider than the row is not cut.
     */
    private String boxLine(int indent, int width, String content) {
        return "\u2502" + spaces(padding) + spaces(indent) + content
                + spaces(width - Utils.displayWidth(content)) + spaces(padding) + "\u2502";
    }

    private String plainLine(String content) {
        return "\u2502" + spaces(padding) + content + spaces(padding) + "\u2502";
    }

    /**
     * With an empty label the arms are floor(98 / 2) = 49 dashes each, giving 1 + 49 + 49 + 1 =
     * 100. A label sits in a field rounded up to an even width so both arms stay equal: "N/A",
     * which is what a null label becomes, gets 46-dash arms and a 6-wide field, again 100. Arms
     * that would go negative are clamped to 1.
     */
    private String topBorder(String label) {
        label = (label==null) ? "N/A" : (label.isEmpty()) ? "" : label;
        int startLen = (int) Math.floor((maxWidth - (label.length() > 0 ? label.length() + 4 : 2))/2f);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\u250C");
            startLen = startLen >= 0 ? startLen : 1;
            stringBuilder.append(org.apache.commons.lang.StringUtils.repeat("\u2500", startLen));

            if (label.length() > 0) {
                stringBuilder.append(String.format(" %" + (int) Math.ceil(label.length() / 2f) * 2 + "s ", label));
            }
            stringBuilder.append(org.apache.commons.lang.StringUtils.repeat("\u2500", startLen));
            stringBuilder.append("\u2510");
            return stringBuilder.toString();
        }
        catch (Exception ex) {
            return "\u250C\u2510";
        }
    }

    /**
     * Content is centred as in topBorder; a missing cause prints as "null", e.g. "( IOException |
     * null )", which is 22 characters and gives arms of 37. A null exception, or a failure while
     * reading it, leaves "( error )".
     */
    private String errorTop(Exception e) {
        String content = "( error )";
        if (e==null) content = "( error )";
        else {
            try {
                content = "( " + e.getClass().getSimpleName() + " | " + e.getCause() + " )";
            }
            catch (Exception ex) {}
        }
        int startLen = (int) Math.floor((maxWidth - content.length() - 4)/2f);
        startLen = startLen >= 0 ? startLen : 1;
        String result = "\u250C\u2510";
        try {
            result = "\u250C"
                    + org.apache.commons.lang.StringUtils.repeat("\u2500", startLen)
                    + String.format(" %" + (int) Math.ceil(content.length() / 2f) * 2 + "s ", content)
                    + org.apache.commons.lang.StringUtils.repeat("\u2500", startLen)
                    + "\u2510";
        }
        catch (Exception ex) { }
        return result;
    }

    /**
     * Spans the message plus one padding space on each side, matching plainLine.
     */
    private String emptyTop(int width) {
        String result = "\u250F\u2513";
        try {
            result = "\u250C" + org.apache.commons.lang.StringUtils.repeat("\u2500", width + 2) + "\u2510";
        }
        catch (Exception ex) { }
        return result;
    }

    /**
     * Mirror of topBorder with bottom corners and the same arithmetic, so the two borders have
     * equal width.
     */
    private String bottomBorder(String label) {
        label = (label==null) ? "N/A" : (label.isEmpty()) ? "" : label;
        int startLen = (int) Math.floor((maxWidth -
                (label.length() > 0 ? label.length() + 4 : 2))/2f);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\u2514");
            startLen = startLen >= 0 ? startLen : 1;
            stringBuilder.append(org.apache.commons.lang.StringUtils.repeat("\u2500", startLen));

            if (label.length() > 0) {
                stringBuilder.append(String.format(" %" +
                        (int) (Math.ceil(label.length() / 2f) * (double) 2) + "s ",
                        label));
            }
            stringBuilder.append(org.apache.commons.lang.StringUtils.repeat("\u2500", startLen));
            stringBuilder.append("\u2518");
            return stringBuilder.toString();
        }
        catch (Exception ex) { }
        return "\u2514\u2518";
    }

    private String errorBottom(Exception e) {
        String content = "( error )";
        if (e==null) content = "( error )";
        else content = "( " + e.getClass().getSimpleName() + " | " + e.getCause() + " )";
        int startLen = (int) Math.floor((maxWidth - content.length() - 4)/2f);
        startLen = startLen >= 0 ? startLen : 1;
        String result = "\u2514\u2518";
        try {
            result = "\u2514"
                    + org.apache.commons.lang.StringUtils.repeat("\u2500", startLen)
                    + String.format(" %" +
                    (int) (Math.ceil(content.length() / 2f) * (double) 2) + "s ",
                    content)
                    + org.apache.commons.lang.StringUtils.repeat("\u2500", startLen)
                    + "\u2518";
        }
        catch (Exception ex) { }
        return result;
    }

    private String emptyBottom(int width) {
        String result = "\u2517\u251b";
        try {
            result = "\u2514"
                    + org.apache.commons.lang.StringUtils.repeat("\u2500", width + 2)
                    + "\u2518";
        }
        catch (Exception ex) { }
        return result;
    }

    /**
     * Full-width divider: 1 + 98 + 1 = 100 characters, with T-junction ends that meet the side
     * bars.
     */
    private String separator() {
        String result = "\u251c\u2524";
        try {
            result = "\u251c"
                    + org.apache.commons.lang.StringUtils.repeat("\u2500", maxWidth - 2)
                    + "\u2524";
        }
        catch (Exception ex) { }
        return result;
    }

    /**
     * A count of zero or less gives "", so boxLine adds no padding when the content already fills
     * the row.
     */
    private String spaces(int length) {
        return length > 0 ? org.apache.commons.lang.StringUtils.repeat(" ", length) : "";
    }

    /**
     * Returns this so it can lead a chain, as MessageBroker's setStackDepth(0) does to keep frames
     * out of its blocks.
     */
    public BoxLogger setStackDepth(int stackDepth) {
        this.stackDepth = stackDepth;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BoxLogger setEnabled(boolean enabled) {
        if (!enabled) {
            synchronized (pendingLines) {
                pendingLines.clear();
            }
        }
        this.enabled = enabled;
        return this;
    }

    /**
     * Sets the shared default to false, disables each logger over a snapshot of the tags while
     * holding this logger's buffer lock, and returns the logger registered under this tag.
     */
    public BoxLogger disableAll() {
        settings.enabled = false;
        int opuNum = loggers.keySet().toArray().length;
        Object[] key = loggers.keySet().toArray();
        ArrayList<String> logBuf = buffer;
        synchronized (logBuf) {
            for(int i=0; i<opuNum; i++) {
                loggers.get((String)key[i]).setEnabled(false);
            }
        }
        warn("Log disableAll\nLogs:\n" + TextTable.formatColumns(true, 2, getLoggerStates(0)));
        return loggers.get(getTag());
    }

    /**
     * Flattens the registry into alternating tag and "true"/"false" entries, e.g. {"ObjectPool",
     * "false", "MessageBroker", "false"}, for TextTable.
     */
    private String[] getLoggerStates(int distance) {
        ArrayList<String> tmp = new ArrayList<String>();
        String[] t = new String[]{};
        String[] k = new String[]{};
        k = loggers.keySet().toArray(k);
        for(int i=0; i<k.length; i++) {
            tmp.add(k[i]);
            tmp.add("" + loggers.get(k[i]).isEnabled());
        }
        return tmp.toArray(t);
    }


}
