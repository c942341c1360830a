/*
 * Writes log lines under the AcbService tag at debug, warning or error level, but only when the
 * app is debuggable, so non-debuggable builds print nothing.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ServiceLogger
{

    public static void info(Context context, String message)
    {
        print(context, Log.DEBUG, null, message);
    }
    public static void warn(Context context, String message)
    {
        print(context, Log.WARN, null, message);
    }
    public static void error(Context context, String message)
    {
        print(context, Log.ERROR, null, message);
    }

    private static void print(Context context, int level, String tag, String message)
    {
        if (DebugChecker.isDebuggable(context))
        {
            // A non-empty tag would produce "AcbService-" plus the tag; the three public methods
            // pass null, so they all log under the plain tag.
            Log.println(level, TextUtils.isEmpty(tag) ? "AcbService" : "AcbService-" + tag, message);
        }
    }

}
