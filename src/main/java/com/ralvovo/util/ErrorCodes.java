/*
 * Holds fixed lookup tables from numeric codes to string resource ids. Two SparseIntArray tables
 * are keyed by the indexes 0 to 9: one gives a count of 1 or 2, and the other gives a message
 * string. The third table maps result codes to message strings. Each table is built once by its
 * factory when the class is initialized.
 */
package com.ralvovo.util;

import android.util.SparseIntArray;

import com.ralvovo.cndragon.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ErrorCodes {
    /**
     * This table is public and mutable, and every caller shares this one instance, so a put
     * anywhere changes it for everyone. SparseIntArray.get returns 0 for a missing key.
     */
    public static final SparseIntArray codeCounts = createCodeCounts();
    /**
     * Several indexes share one string: 0 to 2 map to activate_opu, 3 and 4 to replace_opu, 5 and
     * 6 to add_ipcam, and 7 and 8 to add_sensor.
     */
    public static final SparseIntArray codeStrings = createCodeStrings();
    /**
     * This map is read-only, so a put throws UnsupportedOperationException. Its get returns null
     * for a code with no message, so callers must check the result before unboxing it.
     */
    public static final Map<Integer, Integer> errorMessages = createErrorMessages();

    public static SparseIntArray createCodeCounts() {
        SparseIntArray codeCounts = new SparseIntArray();
        codeCounts.put(0, 2);
        codeCounts.put(1, 1);
        codeCounts.put(2, 1);
        codeCounts.put(3, 2);
        codeCounts.put(4, 1);
        codeCounts.put(5, 2);
        codeCounts.put(6, 1);
        codeCounts.put(7, 1);
        codeCounts.put(8, 1);
        codeCounts.put(9, 1);
        return codeCounts;
    }
    public static SparseIntArray createCodeStrings() {
        SparseIntArray codeStrings = new SparseIntArray();
        codeStrings.put(0, R.string.activate_opu);
        codeStrings.put(1, R.string.activate_opu);
        codeStrings.put(2, R.string.activate_opu);
        codeStrings.put(3, R.string.replace_opu);
        codeStrings.put(4, R.string.replace_opu);
        codeStrings.put(5, R.string.add_ipcam);
        codeStrings.put(6, R.string.add_ipcam);
        codeStrings.put(7, R.string.add_sensor);
        codeStrings.put(8, R.string.add_sensor);
        codeStrings.put(9, R.string.enable_3g);
        return codeStrings;
    }
    /**
     * The map is built as a raw HashMap with autoboxed Integer keys and values, so a lookup such
     * as get(7421) matches by value, whatever Integer instance the caller passes.
     */
    private static Map createErrorMessages() {
        Map errorMessages = new HashMap();
        errorMessages.put(200,R.string.cda_code_200);
        errorMessages.put(401,R.string.cda_code_401);
        errorMessages.put(402,R.string.cda_code_402);
        errorMessages.put(407,R.string.cda_code_407);
        errorMessages.put(408,R.string.cda_code_408);
        errorMessages.put(409,R.string.cda_code_409);
        errorMessages.put(411,R.string.cda_code_411);
        errorMessages.put(412,R.string.cda_code_412);
        errorMessages.put(7421,R.string.cda_code_7421);
        errorMessages.put(7422,R.string.cda_code_7422);
        errorMessages.put(7419,R.string.cda_code_7419);
        errorMessages.put(7423,R.string.cda_code_7423);
        errorMessages.put(7424,R.string.cda_code_7424);
        errorMessages.put(7426,R.string.cda_code_7426);
        errorMessages.put(7428,R.string.cda_code_7428);
        errorMessages.put(415,R.string.cda_code_415);
        errorMessages.put(301,R.string.cda_code_301);
        errorMessages.put(302,R.string.cda_code_302);
        errorMessages.put(303,R.string.cda_code_303);
        errorMessages.put(304,R.string.cda_code_304);
        errorMessages.put(306,R.string.cda_code_306);
        errorMessages.put(307,R.string.cda_code_307);
        errorMessages.put(7310,R.string.cda_code_7310);
        errorMessages.put(7311,R.string.cda_code_7311);
        errorMessages.put(501,R.string.cda_code_501);
        // Keys 301 and 302 were already put above, and HashMap keeps the later value, so they
        // resolve to cda_replace_code_301 and cda_replace_code_302.
        errorMessages.put(300,R.string.cda_replace_code_300);
        errorMessages.put(301,R.string.cda_replace_code_301);
        errorMessages.put(302,R.string.cda_replace_code_302);
        errorMessages.put(6200,R.string.cda_code_6200);
        errorMessages.put(6411,R.string.cda_code_6411);
        errorMessages.put(6412,R.string.cda_code_6412);
        errorMessages.put(6413,R.string.cda_code_6413);
        errorMessages.put(7309, R.string.cda_wifirepeater_code_7309);
        errorMessages.put(7314, R.string.cda_wifirepeater_code_7314);
        errorMessages.put(7313, R.string.cda_wifirepeater_code_7313);
        errorMessages.put(7315, R.string.cda_wifirepeater_code_7315);
        errorMessages.put(7316, R.string.cda_wifirepeater_code_7316);
        errorMessages.put(7317, R.string.cda_wifirepeater_code_7317);
        errorMessages.put(7318, R.string.cda_wifirepeater_code_7318);
        errorMessages.put(7319, R.string.cda_wifirepeater_code_7319);
        // Code 7429 maps to max_number_sensor_70 rather than a cda_code_ string; 7439 and 7440
        // likewise map to their vopu strings.
        errorMessages.put(7429, R.string.max_number_sensor_70);
        errorMessages.put(7430, R.string.cda_code_7430);
        errorMessages.put(7431, R.string.cda_code_7431);
        errorMessages.put(7432, R.string.cda_code_7432);
        errorMessages.put(7433, R.string.cda_code_7433);
        errorMessages.put(7436, R.string.cda_code_7436);
        errorMessages.put(7435, R.string.cda_code_7435);
        errorMessages.put(7437, R.string.cda_code_7437);
        errorMessages.put(7438, R.string.cda_code_7438);
        errorMessages.put(7439, R.string.add_ipcam_to_vopu_error);
        errorMessages.put(7440, R.string.add_sensor_to_vopu_error);

        // Wrapping the HashMap makes the returned view read-only, and the inner map stays
        // reachable only through this wrapper.
        return Collections.unmodifiableMap(errorMessages);
    }
}
