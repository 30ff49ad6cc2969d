/*
 * Shared helpers: a presence test that treats null, zero numbers, empty or "0" strings and
 * all-null JSON arrays as absent; reading and writing .jpeg byte files in a miva folder under the
 * app cache directory; Handler posting that first drops queued copies of a runnable; and padding
 * and width helpers for text columns.
 */
package com.ralvovo.dragon.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class Utils {
    private static Pattern versionPattern = Pattern.compile("([0-9]+)(\\.)([a-zA-Z]+)");
    private static Pattern extensionPattern = Pattern.compile("(.+)(\\.)([a-zA-Z]+)");
    private static Pattern decimalPattern = Pattern.compile("[0-9]*\\.[0-9]+");
    /**
     * Accepts zero to nineteen digits, the empty string included.
     */
    private static Pattern digitsPattern = Pattern.compile("[0-9]{0,19}"); //Long.MAX_VALUE=9,223,372,036,854,775,807
    private static DecimalFormat groupingFormat = new DecimalFormat("#,###,###");
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm");
    private static BoxLogger logger = BoxLogger.getLogger("Utility", 6);

    /**
     * Locks on the string itself, so a null argument throws.
     */
    public static boolean isDigits(final String digit) {
        synchronized (digit) {
            return digitsPattern.matcher(digit).matches();
        }
    }

    /**
     * Returns true only after the bytes are written, flushed and closed. A name that isPresent
     * rejects, or null data, returns false without touching disk, and I/O failures are swallowed
     * as false.
     */
    public static boolean saveJpeg(String name, Context context, byte[] binary) {
        boolean result = false;

        if (Utils.isPresent(name)) {
            if (Utils.isPresent(binary)) {
                name = name + ".jpeg";
                // Creates the miva folder on demand so the FileOutputStream below can create the
                // file in it.
                File extDir = new File(context.getCacheDir() + "/miva/", "");

                if (!extDir.exists()) {
                    extDir.mkdirs();
                }

                File appTmpPath = new File(context.getCacheDir() + "/miva/", name);

                try {
                    FileOutputStream out = new FileOutputStream(appTmpPath);
                    // The log line is built after the stream opens the file, so the folder listing
                    // already includes the new file.
                    logger.logMessage("savePrivateImage:" + (isPresent(out) ? "success" : "failed") + "  to:" + appTmpPath.getPath() + "  size:" + (binary == null ? 0 : binary.length) + "  files:" + TextUtils.join("\n", extDir.list()));
                    out.write(binary);
                    out.flush();
                    out.close();
                    result = true;
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Returns the whole file as bytes, or null when the name is rejected, the file is missing or a
     * read fails; failures are logged.
     */
    public static byte[] loadJpeg(String name, Context context) {
        byte[] binary = null;

        try {
            if (Utils.isPresent(name)) {
                name = name + ".jpeg";
                File extDir = new File(context.getCacheDir() + "/miva/", "");

                // A missing folder is created and null is returned without looking for the file.
                if (!extDir.exists()) {
                    extDir.mkdirs();
                } else {
                    File appTmpPath = new File(context.getCacheDir() + "/miva/", name);

                    if (appTmpPath.exists() && appTmpPath.isFile()) {
                        RandomAccessFile f = new RandomAccessFile(appTmpPath, "r");
                        try {
                            long longLen = f.length();
                            int len = (int) longLen;

                            // The int cast loses bits for files of 2 GB or more, so that mismatch
                            // becomes an error rather than a short read.
                            if (len != longLen) {
                                throw new IOException("File size >= 2 GB");
                            }

                            byte[] data = new byte[len];
                            f.readFully(data);
                            logger.setStackDepth(0).debug("loadPrivateImage:" + (isPresent(data) ? "success" : "failed") + "  from:" + appTmpPath.getPath() + "  size:" + (data == null ? 0 : data.length) + "  files:" + TextUtils.join("\n", extDir.list()));
                            binary = data;
                        } finally {
                            f.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Utility", "loadJPEG error:" + e.toString());
        }

        return binary;
    }


    /**
     * Dispatches on the exact runtime class. Long, Integer and Float must be nonzero, String must
     * pass the digit rules below, and JSONArray needs a non-null element. Any other non-null
     * object counts as present, including Boolean false, Double zero, arrays and JSONArray
     * subclasses.
     */
    public static boolean isPresent(Object object) {
        if (object == null) {
            return false;
        } else {
            synchronized (object) {
                return isNonZero(object);
            }
        }

    }

    private static boolean isNonZero(Object object) {
        if (object.getClass() == Long.class) {
            return isNonZeroLong(object);
        } else {
            return isNonZeroNumeric(object);
        }
    }

    private static boolean isNonZeroNumeric(Object object) {
        if (object.getClass() == Float.class) {
            return isNonZeroFloat(object);
        } else {
            return isNonZeroIntegral(object);
        }
    }

    private static boolean isNonZeroLong(Object object) {
        return (((Long) object).longValue() != 0);
    }

    private static boolean isNonZeroFloat(Object object) {
        return ((Float) object).floatValue() != 0.0F;
    }

    private static boolean isNonZeroIntegral(Object object) {
        if (object.getClass() == Integer.class) {
            return isNonZeroInt(object);
        } else {
            return isNonZeroText(object);
        }
    }

    private static boolean isNonZeroText(Object object) {
        if (object.getClass() == String.class) {
            return isNonEmptyString(object);
        } else {
            return isNonEmptyOrOther(object);
        }
    }

    private static boolean isNonZeroInt(Object object) {
        return (((Integer) object).intValue() != 0);
    }

    private static boolean isNonEmptyOrOther(Object object) {
        if (object.getClass() == JSONArray.class) {
            return isNonEmptyJsonArray(object);
        } else {
            return true;
        }
    }

    /**
     * Scans every element, so an empty array or one holding only nulls counts as absent.
     */
    private static boolean isNonEmptyJsonArray(Object object) {
        boolean isNull = true;
        JSONArray json = ((JSONArray) object);

        for (int i = 0; i < json.length(); i++) {
            if (!json.isNull(i)) {
                isNull = false;
            }
        }

        return (isNull ? false : true);
    }

    private static boolean isNonEmptyString(Object object) {
        return (((String) object).isEmpty() ? false : isNonBlankString(object));
    }

    /**
     * Only single-digit strings get parsed: "0" is absent, while "00" and "7" are present, as is
     * any string that is not all digits.
     */
    private static boolean isNonBlankString(Object object) {
        return (isDigits(((String) object)) ? isLongerThanOneOrNonZero(object) : true);
    }

    private static boolean isLongerThanOneOrNonZero(Object object) {
        return (((String) object).length() > 1 ? true : isNonZeroStringNumber(object));
    }

    private static boolean isNonZeroStringNumber(Object object) {
        return (Long.valueOf((String) object).longValue() != 0L);
    }

    /**
     * Removing first leaves a single queued copy, so repeated calls do not stack; a null handler
     * or runnable does nothing.
     */
    public static void postSafely(Handler handler, Runnable runnable) {
        if (isPresent(handler) && isPresent(runnable)) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    /**
     * Works like postSafely but restarts the countdown: two calls 1 s apart with a 3000 ms delay
     * run the task once, 4 s after the first call.
     */
    public static void postDelayedSafely(Handler handler, Runnable runnable, long delay) {
        if (isPresent(handler) && isPresent(runnable)) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, delay);
        }
    }

    public static void removeSafely(Handler handler, Runnable runnable) {
        if (isPresent(handler)) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * String.format with %0Nd yields N zeros, each then replaced by a space, so spaces(3) gives
     * three spaces; zero or a negative length gives empty.
     */
    public static String spaces(int length) {
        return length > 0 ? String.format("%0" + length + "d", 0).replace("0", " ") : "";
    }

    /**
     * Adds half the extra bytes the default charset uses per character. Under UTF-8 one three-byte
     * CJK character gives 1 + 2/2 = 2, while "é" adds one extra byte, which rounds down to
     * nothing.
     */
    public static int displayWidth(String stin) {
        int ascii = stin.length();
        int utf8 = stin.getBytes().length - ascii;

        if (isPresent(utf8)) {
            return ascii + (utf8 / 2);
        } else {
            return ascii;
        }
    }
}
