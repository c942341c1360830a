package com.easy.cool.next.home.screen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens screens of this app by path ("/horoscope/detail"): the activity whose intent filter takes
 * the route action with data "route:" + path opens, with the extras given. A path that no activity
 * of the app takes throws ActivityNotFoundException.
 */
public class Router {
    public static final String ACTION_ROUTE = "com.easy.cool.next.home.screen.ROUTE";
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** One navigation: the path and its extras. */
    public static class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();

        Postcard(String path) {
            this.path = path;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public void navigation() {
            Context context = HomeApplication.getAppContext();
            Intent intent = new Intent(ACTION_ROUTE, Uri.parse("route:" + path))
                    .setPackage(context.getPackageName())
                    .putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException("No screen for " + path);
            }
            context.startActivity(intent);
        }
    }
}
