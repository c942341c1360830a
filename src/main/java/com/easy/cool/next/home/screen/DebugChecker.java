/*
 * Reports whether the running app is marked debuggable. The flag is read once and kept in a static
 * field for later calls, and the logger uses it to decide whether to print.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;

public class DebugChecker
{
    private static Boolean debuggable = null;

    private static ServiceConnection connection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {

        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }
    };

    public static boolean isDebuggable(Context context)
    {
        // Null means the flag has not been read yet; after the first call, any later context is
        // ignored.
        if (debuggable != null)
        {
            return debuggable;
        }

        boolean result = false;
        int flags = context.getApplicationInfo().flags;
        result = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        debuggable = result;
        return result;
    }

}
