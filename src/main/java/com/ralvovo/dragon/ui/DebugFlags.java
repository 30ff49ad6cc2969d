package com.ralvovo.dragon.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ralvovo.util.RelengConfig;

/**
 * Tells whether this is a debug build. It only switches extra logging and the debug screen layout;
 * it grants nothing.
 */
public class DebugFlags
{
    /**
     * A debug build is a non-release build (buildType "dev" in releng.properties).
     */
    public static boolean isEnabled()
    {
        return !RelengConfig.getInstance().isReleaseBuild();
    }

    public static boolean isDebugMode()
    {
        return isEnabled();
    }

    /**
     * True when the installed app is marked debuggable in its manifest.
     */
    public static boolean isEnabled(Context context)
    {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
