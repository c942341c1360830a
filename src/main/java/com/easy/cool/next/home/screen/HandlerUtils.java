package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler choice for callbacks: the given handler, or the main thread's when none is given.
 */
public class HandlerUtils {

    public static Handler getHandler(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }
}
