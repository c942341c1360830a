package com.easy.cool.next.home.screen;

import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a method of a content provider of this app through the application context and returns
 * the provider's result bundle.
 */
public class BaseEventResult {

    public static Bundle call(String authority, String method, String arg, Bundle extras) {
        return call(Uri.parse("content://" + authority), method, arg, extras);
    }

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        return HomeApplication.getAppContext().getContentResolver().call(uri, method, arg, extras);
    }
}
