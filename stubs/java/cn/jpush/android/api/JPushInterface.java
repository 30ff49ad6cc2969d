// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface, JiGuang push service), which is not
// available here. A plain do-nothing push stand-in: nothing registers and nothing is sent; getUdid gives
// a random id kept in this app's preferences, so it stays the same for the install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

public class JPushInterface
{
    public static void init(Context context)
    {
    }

    public static String getUdid(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String udid = prefs.getString("udid", null);
        if (udid == null)
        {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags)
    {
    }

    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }
}
