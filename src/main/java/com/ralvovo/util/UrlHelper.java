/*
 * Builds web addresses and query strings for store, help and announcement pages, and converts
 * protocol string values to and from Java types. Each URL getter takes a base address from the
 * application or build configuration, lets non-release builds override it from the default shared
 * preferences, passes it through ensureHttps, and then appends a fixed path. Other helpers read
 * user and device data from shared singletons, or turn a numeric flag string into labels through
 * CodeMaps.contactTypeLabels.
 */
package com.ralvovo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandSender;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UrlHelper {

    /**
     * Only the exact string "1" counts as true, so null, "true" or " 1" give false. boolToString
     * writes the two values this accepts.
     */
    public static boolean isTrue(String string) {
        return string != null && string.equals("1");
    }

    public static String boolToString(boolean bool) {
        return bool ? "1":"0";
    }

    /**
     * Maps "1" to "0", "2" to "1" and any other value to the empty string. A null argument throws
     * NullPointerException from equals.
     */
    public static String convertSimFlag(String string) {
        if (string.equals("1")) {
            return String.valueOf(0);
        } else if (string.equals("2")) {
            return String.valueOf(1);
        }
        return "";
    }

    /**
     * For Chinese this returns the full locale string with its region, such as "zh_CN" from
     * Locale.toString. For any other language it returns only the language code, such as "en".
     */
    public static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            return locale.toString();
        }
        return language;
    }

    private static String buildCommonQuery(Context context) {
        return buildQueryParams(context, false, false);
    }

    /**
     * Each enabled parameter is appended after app_id in a fixed order, prefixed with "&". The
     * result has no leading "?", so callers add it.
     */
    private static String buildQueryParams(Context context, boolean includeLang,
            boolean includeCountryCode) {
        String appId = getAppId();
        StringBuffer sb = new StringBuffer();
        sb.append("app_id=" + appId);

        if (includeLang) {
            sb.append("&request_locale=");
        }
        if (includeCountryCode) {
            sb.append("&countrycode=" + getCountryCode(context));
        }
        return sb.toString();
    }

    /**
     * Takes an uppercase ISO country from the SIM, finds its position in the CountryCodeHelper ISO
     * list, and returns the prefix at the same position, so the two lists must stay aligned. If
     * the code is not found, or that index is past the end of the prefix list, it returns "1".
     */
    private static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        int phoneType = tm.getPhoneType();

        // CDMA phones and missing SIM country fall back to "CN"
        String isoCode;
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA
                || org.apache.commons.lang.StringUtils.isBlank(simCountryIso)) {
            isoCode = "CN";
        } else {
            isoCode = simCountryIso.toUpperCase();
        }
        List<String> isoCodes = CountryCodeHelper.getInstance().getCountryCodes(context);
        List<String> countryCodes = CountryCodeHelper.getInstance().getPrefixes(context);

        int index = isoCodes.indexOf(isoCode);
        if (index >= 0 && index < countryCodes.size()) {
            return countryCodes.get(index);
        }
        return "1";
    }

    public static String getAppId() {
        return "2";
    }

    public static String getWebStoreUrl(Context context) {
        return getBaseUrl(context);
    }

    public static String getShopUrl(Context context) {
        return getBaseUrl(context) + "/shop";
    }

    public static String getSubscribeUrl(Context context, String uuid) {
        return getBaseUrl(context) + "/subscribe&" + buildUserParams(uuid);
    }

    public static String getFaqUrl(Context context) {
        return getBaseUrl(context) + "/faq4app";
    }

    public static String getPrivacyUrl(Context context) {
        return getBaseUrl(context) + "/privacy4app";
    }

    public static String getTermsUrl(Context context) {
        return getBaseUrl(context) + "/terms4app";
    }

    public static String getOpenSourceUrl(Context context) {
        return getAnnouncementBaseUrl(context) + "/openSource.action";
    }

    /**
     * A non-empty address from OGApplication takes precedence. Otherwise the configured webstore
     * address is trimmed, and on non-release builds the "c4mi_webstore" preference replaces it
     * when set. Each candidate goes through ensureHttps.
     */
    public static String getBaseUrl(Context context) {
        String baseUrl = OGApplication.getInstance().getAdsBaseUrl();
        if (baseUrl == null || org.apache.commons.lang.StringUtils.isEmpty(baseUrl)) {
            baseUrl = RelengConfig.getInstance().getWebstoreServerAddress().trim();
            baseUrl = ensureHttps(baseUrl);
            if (!RelengConfig.getInstance().isReleaseBuild()) {
                SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
                baseUrl = sp.getString("c4mi_webstore", baseUrl);
                baseUrl = ensureHttps(baseUrl);
            }
        } else {
            baseUrl = ensureHttps(baseUrl);
        }
        return baseUrl;
    }

    /**
     * Returns the empty string when no user name is known; otherwise both values are
     * Base64-encoded. When uuid is null or matches no device, String.format writes the null name
     * argument as the text "null".
     */
    private static String buildUserParams(String uuid) {
        String userId = CommandSender.getInstance().getUserName();
        OpuInfo opu = null;
        String opuName = null;
        if (uuid != null) {
            opu = com.ralvovo.command.DeviceManager.getInstance().getDevice(uuid);
        }

        if (opu != null) {
            opuName = opu.getOpuName();
        }
        if (userId == null) {
            return "";
        } else {
            return String.format("rgphone=%s&bvn7=%s", base64Encode(userId),
                    opuName != null ? base64Encode(opuName) : null);
        }
    }

    private static String base64Encode(String source) {
        // Base64.NO_WRAP emits a single line with no newline. Bytes use the platform default
        // charset.
        return Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Returns the position of the first case-insensitive match in alert_tone_key_list. A blank
     * tone, or one not in the list, gives 0, which is the first entry.
     */
    public static int findAlertToneIndex(Context context, String alertTone) {
        int index = 0;
        if (org.apache.commons.lang.StringUtils.isNotBlank(alertTone)) {
            String[] alertToneList =
                context.getResources().getStringArray(R.array.alert_tone_key_list);
            for (int i = 0; i < alertToneList.length; i++) {
                if (alertToneList[i].equalsIgnoreCase(alertTone)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Works like getBaseUrl but has no OGApplication source: it uses the configured web server
     * address, and on non-release builds the "c4miweb" preference.
     */
    private static String getAnnouncementBaseUrl(Context context) {
        String baseUrl = RelengConfig.getInstance().getWebServerAddress().trim();
        baseUrl = ensureHttps(baseUrl);
        if (!RelengConfig.getInstance().isReleaseBuild()) {
            SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
            baseUrl = sp.getString("c4miweb", baseUrl);
            baseUrl = ensureHttps(baseUrl);
        }
        return baseUrl;
    }

    public static String getAfterAnnouncementUrl(Context context) {
        String url = getAnnouncementBaseUrl(context);
        url += "/getAfterAnnouncement.action";
        String queryParams = buildCommonQuery(context);
        return url + "?" + queryParams;
    }

    public static String getAnnouncementListUrl(Context context) {
        String url = getAnnouncementBaseUrl(context);
        url += "/listAnnouncement.action";
        String queryParams = buildCommonQuery(context);
        return url + "?" + queryParams;
    }

    // Prepends https:// when the address has no scheme
    private static String ensureHttps(String url) {
        String prefix = "https://";
        if (url.startsWith(prefix) || url.startsWith("http://")) {
            return url;
        } else {
            return prefix + url;
        }
    }

    /**
     * Returns 0 when no sensor has this uuid or its enable code is not a decimal integer. A null
     * code also ends in the caught NumberFormatException.
     */
    public static int getDeviceStatus(String uuid) {
        int mode = 0;
        try {
            SensorInfo info = com.ralvovo.command.DeviceManager
                    .getInstance().getSensor(uuid);
            if (info != null) {
                mode = Integer.valueOf(info.getEnableCode());
            }
        } catch (NumberFormatException e) {
        }
        return mode;
    }

    // Joins the labels of all bits set in flags
    public static String describeFlags(Context context, String flags) {
        // Each key is tested with a bitwise AND, so it matches when it shares any set bit with the
        // parsed value. Labels are joined with ", " in ascending key order. A zero value, or a
        // null or non-numeric flags string, gives the empty string.
        int modeInt;
        String result = "";
        try {
            modeInt = Integer.valueOf(flags);
            StringBuffer sb = new StringBuffer();

            Map modeLabels = CodeMaps.contactTypeLabels;

            Set<Map.Entry<Integer, Integer>> modes = modeLabels.entrySet();
            for (Map.Entry<Integer, Integer> mode : modes) {
                Integer key = mode.getKey();
                if ((modeInt & key) != 0) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(context.getResources().getString(mode.getValue()));
                }
            }
            result = sb.toString();
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static String getHomePath() {
        return "/Home8";
    }
}
