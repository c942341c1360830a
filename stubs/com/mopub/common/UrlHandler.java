// Stand-in for the MoPub SDK's UrlHandler: opens a URL in whatever app handles it; about: URLs are
// ignored when IGNORE_ABOUT_SCHEME is supported.
package com.mopub.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.EnumSet;

public final class UrlHandler {
    private final EnumSet<UrlAction> supportedActions;

    private UrlHandler(EnumSet<UrlAction> supportedActions) {
        this.supportedActions = supportedActions;
    }

    public void handleUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if ("about".equals(uri.getScheme()) && supportedActions.contains(UrlAction.IGNORE_ABOUT_SCHEME)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("MoPub", "No activity to open " + url);
        }
    }

    public static final class Builder {
        private final EnumSet<UrlAction> supportedActions = EnumSet.noneOf(UrlAction.class);

        public Builder withSupportedUrlActions(UrlAction... actions) {
            supportedActions.addAll(Arrays.asList(actions));
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler(supportedActions);
        }
    }
}
