/*
 * Declares logEvent overloads keyed by an int, a name or a bare Bundle, plus logScreenEvent; every
 * body is empty, so calls return at once.
 */
package com.easy.cool.next.home.screen;

import android.net.Uri;
import android.os.Bundle;

public class AnalyticsEvents {
    public void logEvent(int i, Bundle args) {
    }

    public void logEvent(int i, Uri uri, boolean b, Bundle args) {
    }

    public void logEvent(String eventName, Bundle args) {
    }

    public void logEvent(Bundle args) {
    }

    public void logScreenEvent(String eventName, Bundle args) {
    }
}
