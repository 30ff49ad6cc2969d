/*
 * Reads a per-device Celsius preference and converts whole-degree temperature strings between the
 * two scales, rounding to the nearest integer.
 */
package com.ralvovo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class TemperatureUtils {

    private static final String tag = TemperatureUtils.class.getSimpleName();

    public static boolean isCelsiusPreferred(Context context, String deviceId){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is "temperature_unit_celsius" followed by deviceId; with no stored value, the
        // default follows the locale.
        boolean isCelsius = prefs.getBoolean("temperature_unit_celsius"+deviceId, isMetricLocale());

        return isCelsius;
    }

    private static boolean isMetricLocale(){
        // Celsius is the default everywhere except the US
        return !Locale.getDefault().getCountry().equals("US");
    }

    public static String fahrenheitToCelsius(String temp){

        int i=0;
        String sResult = "0";

        try{
            i = Integer.valueOf(temp);
            // For example, "100" gives 68 * 5 / 9 = 37.78, rounded to "38"; non-integer text such
            // as "98.6", or null, gives "0".
            sResult = String.valueOf(Math.round((i-32)*5/9.0f));
        }catch(NumberFormatException e){
        }

        return sResult;
    }

    public static String celsiusToFahrenheit(String temp){
        int i=0;
        String sResult="0";

        try{

            i = Integer.valueOf(temp);
            // For example, "37" gives 333 / 5 + 32 = 98.6, rounded to "99"; non-integer text or
            // null gives "0".
            sResult = String.valueOf(Math.round((i*9)/5.0f+32));

        }catch(NumberFormatException e){
        }

        return sResult;
    }

}
